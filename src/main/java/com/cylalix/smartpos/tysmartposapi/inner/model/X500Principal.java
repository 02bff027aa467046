package com.cylalix.smartpos.tysmartposapi.inner.model;

/**
 * The subject of a certificate request, as a distinguished name such as "CN=Terminal, O=Shop".
 */
public class X500Principal {

    private final String name;

    public X500Principal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
