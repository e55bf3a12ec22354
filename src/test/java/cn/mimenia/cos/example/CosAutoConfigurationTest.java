package cn.mimenia.cos.example;

import cn.mimenia.cos.service.CosService;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;

class CosAutoConfigurationTest {

    @Test
    void cosServiceIsMadeFromTheCosSettingsOnlyWithASecretId() {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(CosExampleApplication.class).run()) {
            assertThat(context.getBean(CosService.class).buildAuthorizationStrForUpload("a.txt").getHost())
                    .isEqualTo("demo-1250000000.cos.ap-guangzhou.myqcloud.com");
        }
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(CosExampleApplication.class)
                .properties("spring.config.name=none").run()) {
            assertThat(context.getBeansOfType(CosService.class)).isEmpty();
        }
    }
}
