package com.veltenia.air.domain.response;

/**
 * The part of a terminal item that V30 items share. The app reads none of its content.
 */
public class BaseTerminalItem {
}
