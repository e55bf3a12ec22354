/*
 * Registers a CosServiceImpl bean built from the bound CosProperties, but only when a
 * cos.secret-id property is set and no other CosService bean exists, so an application can supply
 * its own implementation.
 */
package cn.mimenia.cos.config;

import cn.mimenia.cos.service.CosService;
import cn.mimenia.cos.service.CosServiceImpl;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(CosProperties.class)
@ConditionalOnProperty(name = "cos.secret-id")
@RequiredArgsConstructor
public class CosAutoConfiguration {
    /**
     * Filled through the Lombok-generated constructor, which throws on null rather than creating
     * an unusable service.
     */
    @NonNull
    private CosProperties cosProperties;

    @Bean
    @ConditionalOnMissingBean(CosService.class)
    public CosService cosService(){
        return new CosServiceImpl(cosProperties);
    }
}
