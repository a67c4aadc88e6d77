package com.bratenor.dtct.html;

/**
 * Java gives each constant an ordinal from its position, so adding a kind anywhere but the end
 * shifts every later ordinal.
 */
public enum THtmlTextType
{
    HTT_LITERAL,        // literal text to search in page
    HTT_FOLLOWING_HTML_TEXT,    // text found in previous literal search - form has been found
    HTT_FOLLOWING_URL_TEXT,     // text found in previous literal search - link has been found
    HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER, // text found in previous literal search - link has been found, ? is seperator in url
    HTT_FOLLOWING_URL_TEXT_URL_DECODE,  // url has decoded values which needs to be put in query
    HTT_START_CONDITIONAL_SEQUENCE,     // Process contained sequence of items only if search specified in a previous literal item wasn't found.
    HTT_END_CONDITIONAL_SEQUENCE        // ends conditional sequence - this item does nothing.
};
