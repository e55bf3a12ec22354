/*
 * Upload operations for object storage that return each stored object's address, plus a presigned
 * URL that lets a caller upload a named object directly.
 */
package cn.mimenia.cos.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface CosService {

    String uploadFile(String bucketName, String fileName, File localFile);

    String uploadFile(String bucketName, String fileName, InputStream instream) throws IOException;

    String uploadFile(String fileName, InputStream instream) throws IOException;

    URL buildAuthorizationStrForUpload(String fileName);
}
