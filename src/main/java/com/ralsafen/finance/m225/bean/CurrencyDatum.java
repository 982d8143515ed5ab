/*
 * A plain entity with a nullable Long id and two strings. CurrencyDatumDao builds it through the
 * three-argument constructor and writes it back through the getters.
 */
package com.ralsafen.finance.m225.bean;

/**
 * One currency of the exchange-rate base data (table CURRENCY_DATUM).
 */
public class CurrencyDatum {
    /**
     * Null until the entity is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private String code;
    private String name;

    public CurrencyDatum() {
    }

    public CurrencyDatum(Long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
