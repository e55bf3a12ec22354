/*
 * Wraps a COS client built from the configured credentials and region to put objects into buckets
 * and to hand out presigned upload URLs. The client is created in init after construction and shut
 * down in destroy, so every upload or URL call relies on init having run first. Stream uploads are
 * buffered in memory so their length and no-cache headers can be sent. The two-argument upload
 * targets the configured default bucket.
 */
package cn.mimenia.cos.service;

import cn.mimenia.cos.config.CosProperties;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.http.HttpMethodName;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PutObjectRequest;
import com.qcloud.cos.model.PutObjectResult;
import com.qcloud.cos.region.Region;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.ZoneId;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

@Slf4j
@RequiredArgsConstructor
public class CosServiceImpl implements CosService{

    @NonNull
    private CosProperties properties;
    /**
     * Null until init runs; shared by every upload and presign call.
     */
    private COSClient cosclient;

    @PostConstruct
    public void init() {
        BasicCOSCredentials basicCOSCredentials = new BasicCOSCredentials(properties.getSecretId(), properties.getSecretKey());
        ClientConfig clientConfig = new ClientConfig(new Region(properties.getRegion()));
        cosclient = new COSClient(basicCOSCredentials, clientConfig);
        ZoneId zoneId = ZoneId.systemDefault();
        log.info("System Zone is {}", zoneId.getId());
    }

    @PreDestroy
    public void destroy() {
        cosclient.shutdown();
    }

    public String uploadFile(String bucketName, String fileName, File localFile) {
        // A null or empty fileName falls back to the local file's own name as the object key.
        String name = StringUtils.isEmpty(fileName) ? localFile.getName() : fileName;
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, name, localFile);
        PutObjectResult putObjectResult = cosclient.putObject(putObjectRequest);
        log.info(putObjectResult.toString());
        return "https://" + bucketName + ".cos." + properties.getRegion() + ".myqcloud.com/" + name;
    }

    public String uploadFile(String bucketName, String fileName, InputStream instream) throws IOException {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        // Reads the whole stream into a byte array, so available() on the copy equals its full
        // size; a 1,024-byte stream gives content length 1024. Large inputs are held entirely in
        // memory.
        instream = new ByteArrayInputStream(StreamUtils.copyToByteArray(instream));
        objectMetadata.setContentLength(instream.available());
        objectMetadata.setCacheControl("no-cache");
        objectMetadata.setHeader("Pragma", "no-cache");
        // Asks browsers to show the object inline, named by fileName.
        objectMetadata.setContentDisposition("inline;filename=" + fileName);
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, fileName, instream, objectMetadata);
        PutObjectResult putObjectResult = cosclient.putObject(putObjectRequest);
        log.info(putObjectResult.toString());
        return "https://" + bucketName + ".cos." + properties.getRegion() + ".myqcloud.com/" + fileName;
    }

    public String uploadFile(String fileName, InputStream instream) throws IOException {
        return uploadFile(properties.getBucketName(), fileName, instream);
    }

    public URL buildAuthorizationStrForUpload(String fileName) {
        //过期时间 1 小时
        Date expiredTime = new Date(System.currentTimeMillis() + 60 * 60 * 1000);
        // Signs a PUT for this key in the default bucket, valid for 3,600,000 ms from now.
        return cosclient.generatePresignedUrl(this.properties.getBucketName(), fileName, expiredTime,
                HttpMethodName.PUT);
    }

}
