/* Script of the w3 document page (W3FileDetail). The document body needs no function of its own. */
