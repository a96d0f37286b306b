package com.veltenia.air.domain.response;

/**
 * One banner. The app reads none of its content.
 */
public class BannerResponse {
}
