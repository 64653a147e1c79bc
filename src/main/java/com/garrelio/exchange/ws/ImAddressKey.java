package com.garrelio.exchange.ws;

/**
 * ImAddressKey is an enumerated data type that lists the valid IM addresses in a contact.
 *
 */
enum ImAddressKey {


    /**
     * Labels match the constant names and are the text used in the XML.
     */
    ImAddress1("ImAddress1"), 
    ImAddress2("ImAddress2"), 
    ImAddress3("ImAddress3");


    /**
 * Parse string to enum
 * 
 * @param str
 */
public static ImAddressKey parse(String str) {
// Maps an XML label back to a key through XmlUtil.parseEnum.
return XmlUtil.parseEnum(ImAddressKey.class, str);
}

    private String label;

    private ImAddressKey(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

};
