package com.veltenia.air.domain.response;

/**
 * A menu entry of the V30 terminal information. The app reads none of its content.
 */
public class TerminalMenuContent {
}
