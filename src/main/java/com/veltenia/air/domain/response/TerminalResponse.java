package com.veltenia.air.domain.response;

/**
 * Terminal information in the shape before V30 (see TerminalResponseV30). The app reads none of its content.
 */
public class TerminalResponse {
}
