package com.veltenia.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * A class for making simple http requests with the Apache HTTP layer.
 * 
 * A HTTP client using Apache HTTP Client 4.
 */
public class HttpClientWrapper {

	/**
	 * Each wrapper reads this field when it is constructed, through the client field initializer.
	 * Replacing it only affects wrappers created afterwards.
	 */
	private static ConnectionManagerFactory factory = new ConnectionManagerFactory() {

		@Override
		public ClientConnectionManager createConnectionManager() {

			final HttpParams httpParams = new BasicHttpParams();

			// TIMEOUT and MAX_CONNECTIONS are compile-time constants, so they can be used here
			// even though they are declared further down.
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT); 

			// A temporary DefaultHttpClient is built only to take its default scheme registry.
			final SchemeRegistry defaultRegistry = new DefaultHttpClient().getConnectionManager().getSchemeRegistry(); 

			ConnManagerParams.setMaxTotalConnections(httpParams, MAX_CONNECTIONS);

			// Every route may use up to 40 connections out of the total of 50, so a single host
			// can hold most of the pool.
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRoute() {
				public int getMaxForRoute(HttpRoute route) {
					return 40;
				}
			});

			return new ThreadSafeClientConnManager(httpParams, defaultRegistry);
		}
	};

	private static final String ENCODING = "UTF-8";

	private static final int TIMEOUT = 30 * 1000;

	// Handles a maximum of <code>MAX_CONNECTIONS</code> connections...
	private static final int MAX_CONNECTIONS = 50;

	/**
	 * One Gson instance is shared by all wrappers. Date fields in responses are read with the
	 * DateFormat.LONG style.
	 */
	private static final Gson GSON = new GsonBuilder().setDateFormat(DateFormat.LONG).create();

	private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=utf-8";

	/**
	 * Each wrapper owns its own client and connection manager, created from the factory at
	 * construction.
	 */
	private DefaultHttpClient client = getThreadSafeHttpClient();

	private String authorization = null;

	/**
	 * Create a simple HTTP client which replies JSON.
	 */
	public HttpClientWrapper() {
	}


	/**
	 * Create a simple HTTP client with basic auth
	 * 
	 * @param user The user.
	 * @param password The password.
	 */
	public HttpClientWrapper(final String user, final String password) {

		// Credentials are set only when both values are non-null. Otherwise no basic auth is
		// configured.
		if (user != null && password != null) {
			setAuthentication(user, password);
		}

	}


	/**
	 * Set the user agent.
	 * 
	 * @param userAgent The user agent.
	 */
	public void setUseragent(final String userAgent) {
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}

	/**
	 * Set the authorization header
	 * 
	 * @param authorization
	 */
	public void setAuthorization(final String authorization) {
		// This value is sent verbatim as the Authorization header on every request built by this
		// class. It is independent of the credentials set by setAuthentication.
		this.authorization = authorization;
	}

	/**
	 * Set the authentication for any host and port.
	 * 
	 * @param user The user.
	 * @param password The password.
	 */
	public void setAuthentication(final String user, final String password) {
		// The credentials apply to any host and port the client contacts, not only to one service.
		client.getCredentialsProvider().setCredentials(
				new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
				new UsernamePasswordCredentials(user, password));
	}

	/**
	 * Get from url and parse the JSON response to the supplied type.
	 * 
	 * @param <T> The type.
	 * @param url The url.
	 * @param clazz The type.
	 * @return The result object.
	 * @throws IOException if the server isn't available.
	 */
	public <T> T doGetJson(final String url, final Class<T> clazz)
			throws IOException {

		return doGetJson(url, null, clazz);
	}

	/**
	 * Get from url and parse the JSON response to the supplied type.
	 * 
	 * @param <T> The type.
	 * @param url The url.
	 * @param headers The headers.
	 * @param clazz The type.
	 * @return The result object.
	 */
	public <T> T doGetJson(final String url,
			final List<NameValuePair> headers, final Class<T> clazz)
					throws IOException {

		final HttpResponse response = get(url, headers);

		return parseJson(response, clazz);
	}


	/**
	 * Post values to url and parse the JSON response to the supplied type.
	 * 
	 * @param <T> The type.
	 * @param url The url.
	 * @param values The values.
	 * @param clazz The type.
	 * @return The result.
	 * @throws IOException if the server isn't available.
	 */
	public <T> T doPostJson(final String url,
			final List<NameValuePair> values, final Class<T> clazz)
					throws IOException {
		return doPostJson(url, values, null, clazz);
	}

	/**
	 * Post values to url and parse the JSON response to the supplied type.
	 * 
	 * @param <T> The type.
	 * @param url The url.
	 * @param values The values.
	 * @param headers The headers.
	 * @param clazz The type.
	 * @return The result.
	 * @throws IOException if the server isn't available.
	 */
	public <T> T doPostJson(final String url,
			final List<NameValuePair> values,
			final List<NameValuePair> headers, final Class<T> clazz)
					throws IOException {

		final HttpResponse response = post(url, values, headers);

		return parseJson(response, clazz);
	}

	/**
	 * 
	 * Parses response into supplied class
	 * @param response
	 * @param type
	 * @return <T> The type.
	 * @throws IOException
	 */
	protected <T> T parseJson(HttpResponse response, final Class<T> type) throws IOException {

		T result = null;

		// Only 200 parses a body. 304 returns null, and any other status throws IOException with
		// the status line.
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			final InputStream content = response.getEntity().getContent();

			try {
				result = getResultFromJson(content, type);

				final Header lastModifiedHeader = response.getFirstHeader("Last-Modified");

				// The Last-Modified value is copied only when the result type implements
				// LastModifiedSupport. Otherwise it is dropped.
				if (lastModifiedHeader != null && result instanceof LastModifiedSupport) {
					((LastModifiedSupport) result).setLastModifiedToken(lastModifiedHeader.getValue());
				}

			} catch (final JsonParseException e) {
				// The parse error is rethrown as IOException so callers handle a single type. Only
				// its message is kept.
				throw new IOException("Failed to parse result with message: " + e.getMessage());
			} finally {
				// Closing the content hands the connection back to the pool.
				content.close();
			}
			break;

		case HttpStatus.SC_NOT_MODIFIED:
			break;

		default:
			EntityUtils.consume(response.getEntity());
			throw new IOException("Expected status 200 but status = " + response.getStatusLine());
		}

		return result;
	}

	/**
	 * Get the url.
	 * 
	 * @param url The url to get.
	 * @return The response.
	 * @throws IOException if the service couldn't be reached.
	 */
	public HttpResponse get(final String url)
			throws IOException {
		return get(url, null);
	}

	/**
	 * Get the url.
	 * 
	 * @param url The url to get.
	 * @param headers The headers.
	 * @return The response.
	 * @throws IOException if the service couldn't be reached.
	 */
	public HttpResponse get(final String url, final List<NameValuePair> headers) throws IOException {
		// Null parameters mean no form entity. execute attaches parameters only to a POST anyway.
		return execute(new HttpGet(url), null, headers);
	}

	/**
	 * Post a request.
	 * 
	 * @param url The url.
	 * @param contentType The content-type
	 * @param body The body.
	 * @return The response.
	 * @throws IOException if the server isn't available.
	 */
	public HttpResponse post(final String url, final String contentType,
			final String body)
					throws IOException {

		final HttpPost httpPost = new HttpPost(url);

		if (body != null) {
			final StringEntity entity = new StringEntity(body, ENCODING);

			entity.setContentType(contentType);
			httpPost.setEntity(entity);
		}

		if (authorization != null) {
			httpPost.setHeader("Authorization", authorization);
		}

		return client.execute(httpPost);
	}

	/**
	 * Post values to a url.
	 * 
	 * @param url The url.
	 * @param values The values to post.
	 * @return The response.
	 * @throws IOException if the server isn't available.
	 */
	public HttpResponse post(final String url,
			final List<NameValuePair> values)
					throws IOException {
		return post(url, values, null);
	}

	/**
	 * Executes the request, adding form parameters (for POST requests), headers and authorization.
	 * 
	 * @param request
	 * @param parameters
	 * @param headers
	 * @return The response.
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	protected HttpResponse execute(final HttpUriRequest request, final List<NameValuePair> parameters, final List<NameValuePair> headers) throws ClientProtocolException, IOException {
		if (parameters != null) {
			// Parameters on any request other than HttpPost are ignored without notice.
			if (request instanceof HttpPost) {
				final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, ENCODING);
				((HttpPost) request).setEntity(entity);
			}
		}

		if (headers != null) {
			for (final NameValuePair h : headers) {
				// setHeader replaces a header with the same name. With duplicate names in the
				// list, the last one wins.
				request.setHeader(h.getName(), h.getValue());
			}
		}

		if (authorization != null) {
			// This is set after the custom headers, so it overrides any Authorization header
			// passed in headers.
			request.setHeader("Authorization", authorization);
		}

		return client.execute(request);
	}

	/**
	 * Post values to a url.
	 * 
	 * @param url The url.
	 * @param values The values to post.
	 * @param headers The headers to add to the request
	 * @return The response.
	 * @throws IOException if the server isn't available.
	 */
	public HttpResponse post(final String url,
			final List<NameValuePair> values,
			final List<NameValuePair> headers)
					throws IOException {
		final HttpPost post = new HttpPost(url);

		String query = null;

		if (values != null) {
			StringBuilder builder = new StringBuilder();
			for (NameValuePair kv : values) {
				// Pairs with a null value are dropped together with their name. The body keeps a
				// trailing '&'. Example: a=1, b=null, c="x y" gives "a=1&c=x+y&".
				if (kv.getValue() != null) {
					builder.append(URLEncoder.encode(kv.getName(), ENCODING)).append('=')
					.append(URLEncoder.encode(kv.getValue(), ENCODING)).append('&');
				}
			}
			query = builder.toString();
		}

		// Non-null whenever values is non-null. An empty list still sends an empty body with the
		// form content type.
		if (query != null) {
			final StringEntity entity = new StringEntity(query);

			entity.setContentType(FORM_CONTENT_TYPE);
			post.setEntity(entity);
		}

		if (headers != null) {
			for (final NameValuePair h : headers) {
				post.setHeader(h.getName(), h.getValue());
			}
		}

		if (authorization != null) {
			// This is set after the custom headers, so it overrides any Authorization header
			// passed in headers.
			post.setHeader("Authorization", authorization);
		}

		return client.execute(post);
	}

	/**
	 * Send put request
	 * 
	 * @param url The url.
	 * @param contentType The content-type
	 * @param body The body.
	 * @return The response.
	 * @throws IOException if the server isn't available.
	 */
	public HttpResponse put(final String url, final String contentType,
			final String body) throws IOException {

		final HttpPut httpPut = new HttpPut(url);

		if (body != null) {
			final StringEntity entity = new StringEntity(body, ENCODING);

			entity.setContentType(contentType);
			httpPut.setEntity(entity);
		}

		if (authorization != null) {
			httpPut.setHeader("Authorization", authorization);
		}

		return client.execute(httpPut);
	}

	/**
	 * Send delete request
	 * 
	 * @param url
	 * @return The response.
	 * @throws IOException
	 */
	public HttpResponse delete(final String url) throws IOException {

		final HttpDelete httpDelete = new HttpDelete(url);

		if (authorization != null) {
			httpDelete.setHeader("Authorization", authorization);
		}

		return client.execute(httpDelete);
	}

	// =========================================================================
	// Private methods

	private static <T extends Object> T getResultFromJson(final InputStream is, final Class<T> clazz) {

		// Parse result to presented Class
		return GSON.fromJson(new InputStreamReader(is, Charset.forName(ENCODING)), clazz);
	}

	/**
	 * Get a thread safe Http client.
	 * 
	 * @return The DefaultHttpClient.
	 */
	private static DefaultHttpClient getThreadSafeHttpClient() {

		final HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT); 

		// Default user agent
		httpParams.setParameter(CoreProtocolPNames.USER_AGENT, "Connector");
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, ENCODING);

		// The factory is read per new wrapper, so the last factory set is used.
		final ClientConnectionManager manager = factory.createConnectionManager();

		return new DefaultHttpClient(manager, httpParams);
	}


	/**
	 * Configure HttpClientWrapper with custom ConnectionManagerFactory
	 * 
	 * @param connectionManagerFactory {@link ConnectionManagerFactory}
	 */
	public static void setConnectionManagerFactory(final ConnectionManagerFactory connectionManagerFactory) {
		// The field is static, so this affects all wrappers created afterwards in the process, not
		// existing ones.
		HttpClientWrapper.factory = connectionManagerFactory;
	}

	/**
	 * Create an instance of HttpClientWrapper with possible configuration. 
	 * 
	 * @param connectionManagerFactory Configure a custom {@link ConnectionManagerFactory}
	 * @param user web service user 
	 * @param password web service password
	 * @return An instance of HttpClientWrapper
	 */
	public static HttpClientWrapper create(final ConnectionManagerFactory connectionManagerFactory, final String user, final String password) {

		// Null keeps the current factory, which may be one set earlier.
		if (connectionManagerFactory != null) {
			setConnectionManagerFactory(connectionManagerFactory);
		}

		return new HttpClientWrapper(user, password);
	}

	/**
	 * Create an instance of HttpClientWrapper without authentication.
	 * 
	 * @param connectionManagerFactory Configure a custom {@link ConnectionManagerFactory}
	 * @return An instance of HttpClientWrapper
	 */
	public static HttpClientWrapper create(final ConnectionManagerFactory connectionManagerFactory) {
		return create(connectionManagerFactory, null, null);
	}

}
