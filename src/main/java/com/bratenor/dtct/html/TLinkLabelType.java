package com.bratenor.dtct.html;

/**
 * Tells where the text of the next page link label is found in the link.
 */
public enum TLinkLabelType
{
    LLT_TEXT_LABEL, // link is in format: <a ...>label text</a>
    LLT_IMAGE_LABEL // link is in format: <a ><img ... title="label text" </a>
};
