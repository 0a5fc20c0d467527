/*
 * Names SHA variants with an integer size; SHA_1 carries 1, while the rest carry their digest
 * length in bits.
 */
package com.dravonor.dateandrate.enums;

public enum ShaSize{
    SHA_1(1),
    SHA_256(256),
    SHA_384(384),
    SHA_512(512);
    private final int value;
    ShaSize(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
