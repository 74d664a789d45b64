/*
 * Lists the cipher choices; RsaUtil maps the two RSA values to decryption block lengths.
 */
package com.talreren.lib;

public enum EncryptionAlgorithm {
    RSA1024("rsa1024", "RSA1024加密算法"),
    RSA2048("rsa2048", "RSA2048加密算法"),
    AES("aes", "AES对称加密算法");


    private String code;
    private String label;

    EncryptionAlgorithm(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
