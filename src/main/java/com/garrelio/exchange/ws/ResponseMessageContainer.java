package com.garrelio.exchange.ws;

import com.garrelio.xml.IXMLElement;

import java.text.ParseException;

/**
 * Container for messages of type ResponseMessage.
 *
 */
class ResponseMessageContainer implements WsSerializable {
    /**
     * Array of response messages.
     */
    private ResponseMessageList responseMessages;

    /**
     * Custom value attached to the container.
     */
    private Object value;

    /**
     * Get array of response messages
     */
    public ResponseMessageList getResponseMessages() {
        return responseMessages;
    }

    @Override
    public void wsMake(IXMLElement element) {
        XmlUtil.writeContainer(element, "ResponseMessages", responseMessages);
    }

    @Override
    public void wsRead(IXMLElement element) throws ParseException {
        responseMessages = (ResponseMessageList) XmlUtil.readContainer(element, "ResponseMessages", 5);
    }

    /**
     * Returns this container so the call can be chained; the value takes no part in reading or
     * writing the XML.
     */
    ResponseMessageContainer withValue(Object value) {
        this.value = value;
        return this;
    }

    String valueAsString() {
        // A missing value gives an empty string, so callers never receive null from this method.
        if (this.value == null) {
            return "";
        }

        return this.value.toString();
    }
}
