package com.veltenia.air.domain.response.V30;

/**
 * One instance of a V30 terminal item. The app reads none of its content.
 */
public class TerminalItemInstanceV30 {
}
