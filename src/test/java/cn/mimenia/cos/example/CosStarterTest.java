/*
 * Exercises the auto-configured CosService against the local HTTPS server in CosServer, which is
 * started once before any test runs. Each upload test calls the service, checks the returned
 * address, then reads the object back over a plain URL connection to compare its body and stored
 * headers. One test builds a separate context with no usual application properties and expects no
 * CosService bean. Objects stay in the server's memory for the whole run, so each test writes
 * under its own key.
 */
package cn.mimenia.cos.example;

import cn.mimenia.cos.service.CosService;

import cos.CosServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest
class CosStarterTest {

    /**
     * Address returned for the configured bucket; reads through it reach CosServer only when this
     * host resolves to 127.0.0.1.
     */
    private static final String DEMO = "https://demo-1250000000.cos.ap-guangzhou.myqcloud.com/";
    /**
     * Same address for the bucket other-1250000000, used with the overloads that take a bucket
     * name.
     */
    private static final String OTHER = DEMO.replace("demo", "other");

    @Autowired
    private CosService cosService;

    @BeforeAll
    static void startCos() throws Exception {
        // Returns once the server has started, leaving it serving requests on its own thread for
        // the later tests.
        CosServer.main(new String[0]);
    }

    @Test
    void cosServiceIsAutoConfiguredOnlyWithASecretId() {
        assertThat(new SpringApplicationBuilder(CosExampleApplication.class).properties("spring.config.name=none")
                .run().getBeansOfType(CosService.class)).isEmpty();
    }

    @Test
    void uploadsAFileUnderItsOwnNameOrTheNameGiven() throws Exception {
        File pom = new File("pom.xml");
        // An empty name falls back to the file's own name, so the key is pom.xml.
        assertThat(cosService.uploadFile("other-1250000000", "", pom)).isEqualTo(OTHER + "pom.xml");
        assertThat(cosService.uploadFile("other-1250000000", "b", pom)).isEqualTo(OTHER + "b");
        assertThat(new URL(OTHER + "pom.xml").openStream()).hasSameContentAs(new FileInputStream(pom));
    }

    @Test
    void uploadsAStreamWithNoCacheAndInlineHeaders() throws Exception {
        // Two one-byte streams are joined, so the stored content must be cc.
        assertThat(cosService.uploadFile("other-1250000000", "c", new SequenceInputStream(
                new ByteArrayInputStream("c".getBytes()), new ByteArrayInputStream("c".getBytes())))).isEqualTo(OTHER + "c");
        HttpURLConnection connection = (HttpURLConnection) new URL(OTHER + "c").openConnection();
        assertThat(connection.getInputStream()).hasContent("cc");
        // CosServer echoes back only the Cache-Control and Content-Disposition headers sent with
        // the PUT, so these values come from the upload request.
        assertThat(connection.getHeaderField("Cache-Control")).isEqualTo("no-cache");
        assertThat(connection.getHeaderField("Content-Disposition")).isEqualTo("inline;filename=c");
    }

    @Test
    void uploadsAStreamIntoTheConfiguredBucket() throws Exception {
        // Without a bucket argument the configured bucket is used, giving a DEMO address.
        assertThat(cosService.uploadFile("d", new ByteArrayInputStream("d".getBytes()))).isEqualTo(DEMO + "d");
        assertThat(new URL(DEMO + "d").openStream()).hasContent("d");
    }

    @Test
    void presignedUrlTakesAPutIntoTheConfiguredBucketForAnHour() throws Exception {
        URL url = cosService.buildAuthorizationStrForUpload("e");
        HttpURLConnection put = (HttpURLConnection) url.openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write("e".getBytes());
        assertThat(put.getResponseCode()).isEqualTo(200);
        assertThat(new URL(DEMO + "e").openStream()).hasContent("e");
        // Takes q-sign-time as start and end seconds joined by an encoded semicolon, e.g.
        // 1000%3B4600 gives 3600; the range allows one second of rounding.
        String[] signTime = url.getQuery().replaceAll(".*q-sign-time=([^&]*).*", "$1").split("%3B");
        assertThat(Long.parseLong(signTime[1]) - Long.parseLong(signTime[0])).isBetween(3599L, 3600L);
    }
}
