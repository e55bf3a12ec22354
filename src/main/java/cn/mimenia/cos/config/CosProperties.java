/*
 * Holds the COS credentials, region and bucket name that Spring Boot binds from properties
 * prefixed cos.
 */
package cn.mimenia.cos.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "cos")
public class CosProperties {
    private String secretId;
    private String secretKey;
    private String region;
    private String bucketName;
}
