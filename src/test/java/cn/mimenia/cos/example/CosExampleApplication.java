/*
 * Boots the Spring context, takes its CosService bean and uploads each command-line path, printing
 * the value returned for each upload.
 */
package cn.mimenia.cos.example;

import cn.mimenia.cos.service.CosService;

import java.io.FileInputStream;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CosExampleApplication {

    public static void main(String[] args) throws Exception {
        CosService cosService = SpringApplication.run(CosExampleApplication.class, args).getBean(CosService.class);
        for (String path : args) {
            // Each argument serves both as the name passed to uploadFile and as the file read for
            // the content.
            System.out.println(cosService.uploadFile(path, new FileInputStream(path)));
        }
    }
}
