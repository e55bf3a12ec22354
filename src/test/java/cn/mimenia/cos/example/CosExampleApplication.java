package cn.mimenia.cos.example;

import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class CosExampleApplication {
}
