package com.veltenia.network;

/**
 * A parsed response that keeps the reply's Last-Modified header value as its token.
 * HttpClientWrapper.parseJson sets it; callers send it back as If-Modified-Since.
 */
public interface LastModifiedSupport {

	String getLastModifiedToken();

	void setLastModifiedToken(String lastModifiedToken);
}
