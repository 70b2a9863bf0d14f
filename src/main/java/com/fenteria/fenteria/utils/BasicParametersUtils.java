package com.fenteria.fenteria.utils;

public class BasicParametersUtils {
    /**
     * Base64 X.509 RSA public key that the Play purchase data is encrypted with for the server.
     */
    public static final String publicKeyStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAspNVZHT0K5nMIOh3vQTLYBxs3v9/cUH17xHXEFtPyN1FF5VNNeATNBNFITX4BqLSFLAVhQMQS0BS5iUSHhudq6DPwVFfXIrDZbGV63tBFclpDPwMZWUYY59SiVnuB9hSoFgxqVPO49jUXtupAHeIf9Vze6IN2xTGEpA5JVbT739tpZYxpKu72A+Tm60rSuGKnZRJiESMT/tg5a8ZFF1kIbMQiZozRb4qK6yu+xsgjnLfOdYUYfoIGutyIFFWlyU4DWS11HcPcQkb7A1r2d78bzlTjz6dlAo3n/arvRdxoEKX5s3V5dZwAQSxOd5EaLYtWF0hQNoS7wK+YWb9J8gsMQIDAQAB";
}
