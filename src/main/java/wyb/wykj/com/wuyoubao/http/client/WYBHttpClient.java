/*
 * Wraps Apache HttpClient and HttpURLConnection for the app's network calls: form POSTs, raw byte
 * POSTs, GETs and file downloads. It also has helpers that build query URLs and turn a JSON reply
 * into a Result. Each blocking request method checks connectivity through ConnectionHelper and
 * builds a fresh client from getBanmaHttpClient with a 5 s connect and 10 s read timeout. It reads
 * the whole body, gunzipping it when the server marks it gzip, and shuts the client down before
 * returning. Failures come back as an unsuccessful HttpResponse whose code gives the cause, not as
 * thrown exceptions, and the callback variants run the blocking methods in an AsyncTask and report
 * on the UI thread.
 */
package wyb.wykj.com.wuyoubao.http.client;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.http.BanmaSSLSocketFactory;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.callback.IHttpClientGet;
import wyb.wykj.com.wuyoubao.http.callback.IHttpClientPost;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.HttpCallback;
import wyb.wykj.com.wuyoubao.net.ConnectionHelper;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class WYBHttpClient {
	
	/**
	 * Charset used to form-encode POST parameters, to decode gunzipped bodies and to encode query
	 * values in createURL.
	 */
	private static final String ENCODE = "UTF-8";
	
	/**
	 * Milliseconds allowed to open a connection, passed to
	 * HttpConnectionParams.setConnectionTimeout by each request method.
	 */
	public final static int CONN_TIMEP_OUT = 5000;
	/**
	 * Milliseconds a socket read may block waiting for data (SO_TIMEOUT).
	 */
	public final static int SOCKET_TIMEP_OUT = 10000;
	public final static String EXCEPTION_TAG = "HTTP_EXCEPTION";
	
	/**
	 * Sends the request's params as a UTF-8 form-encoded POST and blocks until the reply is read,
	 * so it must not run on the main thread. Result codes: 0 success with the body text, -1
	 * non-200 status (status in the message), -2 no network, -3 blank URL, -4 a null parameter
	 * key, -5 any other exception, and -6 timeout from a 408 or 504 status or a
	 * ConnectTimeoutException.
	 */
	public static HttpResponse hcPost(final HttpRequest request){
		
		HttpResponse httpResponse = null;
		
		if(ConnectionHelper.getInstance().checkNetwork()){
			if(!StringUtils.isBlank(request.getUrl())){
	    		
	    		String str_url_ex = request.getUrl().replaceAll("\\r\\n", "");
	    	
	    		HttpParams httpParameters = new BasicHttpParams(); 
	    	    HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEP_OUT); 
	    	    HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEP_OUT);
	    		
	    	    HttpPost o_hp = new HttpPost(str_url_ex); 
	    	    
	    		if(null!=request.getCookies() && !request.getCookies().equals("")){
	    			o_hp.addHeader("Cookie", request.getCookies());
	    		}
	    	    
	    	    // Asks the server for a gzip body; the reply is decompressed below only if its
	    	    // Content-Encoding says gzip.
	    	    o_hp.addHeader(new BasicHeader("Accept-Encoding", "GZIP"));
	    	    
	    		// A new client and connection manager for each call; the finally block shuts it
	    		// down, so nothing is pooled between requests.
	    		DefaultHttpClient c = getBanmaHttpClient(httpParameters);
	    		
	    		// Converts each params entry to a name/value pair; a null value is sent as an
	    		// empty string, any other value through toString.
	    		List paramters =  new ArrayList();
	    		Set o_set = request.getParams().entrySet();
	    		for(Iterator it=o_set.iterator();it.hasNext();){
	    			Map.Entry e = (Map.Entry)it.next();
	    			String k = (String)e.getKey();
	    			Object v = e.getValue();
	    			
	    			if(k==null){
	    				// The try/finally below has not started yet, so the client has to be shut
	    				// down here before returning -4.
	    				c.getConnectionManager().shutdown();
	    				return new HttpResponse(false,-4,null,null);
	    			}
	    			
	    			if(v==null){
	    				v = "";
	    			}
	    			paramters.add(new BasicNameValuePair(k, v.toString()));
	    		}
	    	    
	    		Boolean b_success = false;
	    		
	    		try {
	    			
	    			o_hp.setEntity(new UrlEncodedFormEntity(paramters, ENCODE));
					org.apache.http.HttpResponse http_response = c.execute(o_hp);
					
					if (http_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						HttpEntity entity = http_response .getEntity();    
						Header encheader = entity.getContentEncoding();
						// Content-Encoding may list several codings; if any element is named gzip,
						// in any case, the stream is gunzipped.
						if(encheader != null){
							HeaderElement[] codecs = encheader.getElements();
							for(int i = 0; i < codecs.length; i++) {
								if(codecs[i].getName().equalsIgnoreCase("gzip")) {
									
									// Returning inside try is fine because the body is fully read
									// into a String first, and only then does finally shut down
									// the connection manager.
									return new HttpResponse(true,0,uncompressInputStream(entity.getContent()),null); 
								}
							}
						}
						return new HttpResponse(true,0,EntityUtils.toString(entity),null);
					}
					else{
						// A 408 or 504 is reported like a connect timeout (-6), so callers can
						// tell it apart from other HTTP errors (-1).
						if (HttpStatus.SC_REQUEST_TIMEOUT == http_response.getStatusLine().getStatusCode()||HttpStatus.SC_GATEWAY_TIMEOUT == http_response.getStatusLine().getStatusCode()){
							return new HttpResponse(false,-6,null,String.valueOf(http_response.getStatusLine().getStatusCode()));
						}
						
						return new HttpResponse(false,-1,null,String.valueOf(http_response.getStatusLine().getStatusCode()));
					}
				}
				catch (Exception e){
					Log.e(WYBHttpClient.EXCEPTION_TAG, e.getMessage(),e);
					// Only ConnectTimeoutException maps to -6; a socket read timeout or any other
					// failure, such as an unreadable body, falls to -5.
					if (e instanceof ConnectTimeoutException){
						httpResponse = new HttpResponse(false,-6,null,e.getMessage());
					}else{
						httpResponse = new HttpResponse(false,-5,null,e.getMessage());
					}
					
				}finally{  
		            c.getConnectionManager().shutdown();  
		            // Runs on every path, including the early returns inside try, so the request
		            // is always released after the manager is shut down.
		            o_hp.abort();
	            } 
	    	}
			else{
				httpResponse = new HttpResponse(false,-3,null,null);
			}
		}
		else{
			httpResponse = new HttpResponse(false,-2,null,null);
		}
		return httpResponse;
	}
	
	/**
	 * Same flow and result codes as the form hcPost, but the body is the raw content bytes sent as
	 * application/octet-stream. The request's params are not read, so there is no -4 case.
	 */
	public static HttpResponse hcPostStream(final HttpRequest request,byte[] content){
		
		HttpResponse httpResponse = null;
		
		if(ConnectionHelper.getInstance().checkNetwork()){
			if(!StringUtils.isBlank(request.getUrl())){
	    		
	    		String str_url_ex = request.getUrl().replaceAll("\\r\\n", "");
	    	
	    		HttpParams httpParameters = new BasicHttpParams(); 
	    	    HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEP_OUT); 
	    	    HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEP_OUT);
	    		
	    	    HttpPost o_hp = new HttpPost(str_url_ex); 
	    	    
	    	    o_hp.addHeader(new BasicHeader("Content-Type", "application/octet-stream"));
	    	    o_hp.addHeader(new BasicHeader("Accept-Encoding", "GZIP"));
	    	    
	    		if(null!=request.getCookies() && !request.getCookies().equals("")){
	    			o_hp.addHeader("Cookie", request.getCookies());
	    		}

	    		DefaultHttpClient c = getBanmaHttpClient(httpParameters);
	    		
	    		Boolean b_success = false;
	    		
	    		try {
	    			o_hp.setEntity(new ByteArrayEntity(content));
					org.apache.http.HttpResponse http_response = c.execute(o_hp);
					
					if (http_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						HttpEntity entity = http_response .getEntity();    
						Header encheader = entity.getContentEncoding();
						if(encheader != null){
							HeaderElement[] codecs = encheader.getElements();
							for(int i = 0; i < codecs.length; i++) {
								if(codecs[i].getName().equalsIgnoreCase("gzip")) {
									
									return new HttpResponse(true,0,uncompressInputStream(entity.getContent()),null); 
								}
							}
						}
						return new HttpResponse(true,0,EntityUtils.toString(entity),null);
					}
					else{
						if (HttpStatus.SC_REQUEST_TIMEOUT == http_response.getStatusLine().getStatusCode()||HttpStatus.SC_GATEWAY_TIMEOUT == http_response.getStatusLine().getStatusCode()){
							return new HttpResponse(false,-6,null,String.valueOf(http_response.getStatusLine().getStatusCode()));
						}
						return new HttpResponse(false,-1,null,String.valueOf(http_response.getStatusLine().getStatusCode()));
					}
				}
				catch (Exception e){
					Log.e(WYBHttpClient.EXCEPTION_TAG, e.getMessage(),e);
					
					if (e instanceof ConnectTimeoutException){
						httpResponse = new HttpResponse(false,-6,null,e.getMessage());
					}else{
						httpResponse = new HttpResponse(false,-5,null,e.getMessage());
					}
				}finally{ 
		            c.getConnectionManager().shutdown();  
		            o_hp.abort();
	            } 
	    	}
			else{
				httpResponse = new HttpResponse(false,-3,null,null);
			}
		}
		else{
			httpResponse = new HttpResponse(false,-2,null,null);
		}
		return httpResponse;
	}
	
	
	/**
	 * 解压input stream
	 * @param inputStream
	 * @return
	 * @throws IOException 
	 */
	private static String uncompressInputStream(InputStream inputStream) throws IOException {
		// Reads line by line and appends \n after each line, so CRLF endings become LF and a
		// non-empty body always ends with a newline; an empty body gives "".
		StringBuilder value = new StringBuilder();
		GZIPInputStream gzipIn = null;
		InputStreamReader inputReader = null;
		BufferedReader reader = null;

		try {
			gzipIn = new GZIPInputStream(inputStream);
			inputReader = new InputStreamReader(gzipIn, ENCODE);
			reader = new BufferedReader(inputReader);
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				value.append(line + "\n");
			}
		} finally {
			// Each close is null-checked because a constructor above may have thrown first; for
			// example GZIPInputStream throws an IOException when the data lacks a gzip header.
			if (gzipIn != null) gzipIn.close();
			if (inputReader != null) inputReader.close();
			if (reader != null) reader.close();
		}
		return value.toString();
	}
	
	/**
	 * Non-blocking form POST: connectivity is checked on the calling thread, the request runs in
	 * doInBackground, and postSuccess or postFailed is called from onPostExecute on the UI thread.
	 * Without network the listener gets postFailed with code -2 at once, on the caller's thread.
	 * If the network drops after this check, hcPost's own check still reports -2 through
	 * onPostExecute.
	 */
	public static void hcPost(final HttpRequest httpRequest,final IHttpClientPost i_post_ok){

		if(ConnectionHelper.getInstance().checkNetwork()){
			AsyncTask<Void, Void, Void> postTask = new AsyncTask<Void, Void, Void>() {

				// Written by doInBackground and read in onPostExecute; AsyncTask runs these in
				// that order, so no extra locking is used.
				HttpResponse httpResponse;
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					
					if(httpResponse.isSuccess()){
						i_post_ok.postSuccess(httpRequest, httpResponse);
					}
					else{
						i_post_ok.postFailed(httpRequest, httpResponse);
					}
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					
					this.httpResponse = hcPost(httpRequest);
					
					return null;
				}
			};
			
			postTask.execute();
		}
		else{
			i_post_ok.postFailed(httpRequest, new HttpResponse(false,-2,null,null));
		}
	}
	
	/**
	 * Blocking counterpart: runs hcPost on the calling thread and calls the listener there before
	 * returning.
	 */
	public static void hcSynchPost(final HttpRequest httpRequest,final IHttpClientPost i_post_ok){
		HttpResponse httpResponse = hcPost(httpRequest);
		
		if(httpResponse.isSuccess()){
			i_post_ok.postSuccess(httpRequest, httpResponse);
		}
		else{
			i_post_ok.postFailed(httpRequest, httpResponse);
		} 
	}
	
	/**
	 * Blocking GET with the same timeouts, gzip handling and result codes as hcPost, except -4.
	 * Unlike the POST paths, the URL is used without stripping CRLF. The cookie is skipped when
	 * blank, not only when empty.
	 */
	public static HttpResponse hcGet(final HttpRequest httpRequest){
		
		HttpResponse httpResponse = null;
		
		if(ConnectionHelper.getInstance().checkNetwork()){
			if(!StringUtils.isBlank(httpRequest.getUrl())){
	    		HttpGet http_get = new HttpGet(httpRequest.getUrl());
	    		
	    		if(StringUtils.isNotBlank(httpRequest.getCookies())){
	    			http_get.addHeader("Cookie", httpRequest.getCookies());
	    		}
	    		
	    		http_get.addHeader(new BasicHeader("Accept-Encoding", "GZIP"));
	    		
	    		HttpParams httpParameters = new BasicHttpParams(); 
	    	    HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEP_OUT); 
	    	    HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEP_OUT);
	    		DefaultHttpClient c = getBanmaHttpClient(httpParameters);
	    		
	    		try {
					org.apache.http.HttpResponse http_response = c.execute(http_get);
					
					if (http_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						HttpEntity entity = http_response .getEntity();     
						
						Header encheader = entity.getContentEncoding();
						if(encheader != null){
							HeaderElement[] codecs = encheader.getElements();
							for(int i = 0; i < codecs.length; i++) {
								if(codecs[i].getName().equalsIgnoreCase("gzip")) {
									
									return new HttpResponse(true,0,uncompressInputStream(entity.getContent()),null); 
								}
							}
						}
						
						return new HttpResponse(true,0,EntityUtils.toString(entity),null);
					}else{
						if (HttpStatus.SC_REQUEST_TIMEOUT == http_response.getStatusLine().getStatusCode()||HttpStatus.SC_GATEWAY_TIMEOUT == http_response.getStatusLine().getStatusCode()){
							return new HttpResponse(false,-6,null,String.valueOf(http_response.getStatusLine().getStatusCode()));
						}
						return new HttpResponse(false,-1,null,String.valueOf(http_response.getStatusLine().getStatusCode()));
					}
				}catch (Exception e){
					Log.e(WYBHttpClient.EXCEPTION_TAG, e.getMessage(),e);
					
					if (e instanceof ConnectTimeoutException){
						httpResponse = new HttpResponse(false,-6,null,e.getMessage());
					}else{
						httpResponse = new HttpResponse(false,-5,null,e.getMessage());
					}
				}finally{ 
		            c.getConnectionManager().shutdown();  
		            http_get.abort();
	            } 
			}else{
				httpResponse = new HttpResponse(false,-3,null,null);
			}
		}else{
			httpResponse = new HttpResponse(false,-2,null,null);
		}
		
		return httpResponse;
	
	}
	
	/**
	 * Asynchronous GET with the same thread rules as the asynchronous hcPost, reporting through
	 * getSuccess or getFailed.
	 */
	public static void hcGet(final HttpRequest httpRequest,final IHttpClientGet i_s_ok){
		
		if(ConnectionHelper.getInstance().checkNetwork()){
			AsyncTask<Void, Void, Void> hcGetTask = new AsyncTask<Void, Void, Void>() {

				HttpResponse httpResponse;
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					
					if(httpResponse.isSuccess()){
						i_s_ok.getSuccess(httpRequest, httpResponse);
					}
					else{
						i_s_ok.getFailed(httpRequest, httpResponse);
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					httpResponse = hcGet(httpRequest);
					return null;
				}
			};
			
			hcGetTask.execute();
		}
		else{
			i_s_ok.getFailed(httpRequest, new HttpResponse(false,-2,null,null));
		}
	}
	
	/**
	 * 获取异步任务，可以获得返回值
	 * @param httpRequest
	 * @param callback
     */
	public static void hcGetWithResult(final HttpRequest httpRequest,final HttpCallback callback){

		// Every completed request, successful or not, goes to onResult, so the callback must check
		// the response itself. onError is called only when there is no network, with code -2 and a
		// user-facing message.
		if(ConnectionHelper.getInstance().checkNetwork()){
			AsyncTask<Void, Void, Void> hcGetTask = new AsyncTask<Void, Void, Void>() {

				HttpResponse httpResponse;

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					callback.onResult(httpRequest, httpResponse);
				}

				@Override
				protected Void doInBackground(Void... params) {
					httpResponse = hcGet(httpRequest);
					return null;
				}
			};

			hcGetTask.execute();
		}
		else{
			callback.onError(-2,"连接失败，请检查你的网络设置");
		}
	}

	/**
	 * 获取异步任务，可以获得返回值
	 * @param httpRequest
	 * @param callback
	 */
	public static void hcPostWithResult(final HttpRequest httpRequest,final HttpCallback callback){

		// Same contract as hcGetWithResult, but the background work is the form-encoded hcPost.
		if(ConnectionHelper.getInstance().checkNetwork()){
			AsyncTask<Void, Void, Void> hcPostTask = new AsyncTask<Void, Void, Void>() {

				HttpResponse httpResponse;

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					callback.onResult(httpRequest, httpResponse);
				}

				@Override
				protected Void doInBackground(Void... params) {
					httpResponse = hcPost(httpRequest);
					return null;
				}
			};

			hcPostTask.execute();
		}
		else{
			callback.onError(-2,"连接失败，请检查你的网络设置");
		}
	}

	/**
	 * Asynchronous wrapper over hcPostStream with the same callback contract as hcGetWithResult.
	 */
	public static void hcPostStreamWithResult(final HttpRequest httpRequest, final byte[] content, final HttpCallback callback){

		if(ConnectionHelper.getInstance().checkNetwork()){
			AsyncTask<Void, Void, Void> hcPostTask = new AsyncTask<Void, Void, Void>() {

				HttpResponse httpResponse;

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					callback.onResult(httpRequest, httpResponse);
				}

				@Override
				protected Void doInBackground(Void... params) {
					httpResponse = hcPostStream(httpRequest, content);
					return null;
				}
			};

			hcPostTask.execute();
		}
		else{
			callback.onError(-2,"连接失败，请检查你的网络设置");
		}
	}
	
	
	
	/**
	 * Downloads str_url to str_local_file_path with a plain HttpURLConnection and returns true on
	 * success. An existing non-empty file counts as already downloaded, so no request is made.
	 * Unlike the other request methods, no connectivity check, timeouts or cookies are applied
	 * here.
	 */
	public static Boolean hcDownFile(String str_url,String str_local_file_path){
		InputStream is = null;
		OutputStream os = null;
		File file = null;
		boolean b_done = false;
		
		try{
			file = new File(str_local_file_path);
			if(file.exists()){
				if(file.length()>0){
					// Setting b_done keeps the finally block from deleting the existing file.
					b_done = true;
					return true;
				}
			}
			
			File parentFile = file.getParentFile();
			// Creates any missing parent folders so createNewFile and FileOutputStream can open
			// the path.
			if(!parentFile.exists()){
				parentFile.mkdirs();
			}
			
			// The file is created before connecting. If the download fails, the file is deleted,
			// so it will be fetched again on the next call.
			file.createNewFile();
			
			URL url = new URL(str_url);
				
			HttpURLConnection  conn  =  (HttpURLConnection) url.openConnection();
				
			os = new FileOutputStream(file);
			is = conn.getInputStream();
			
			byte[] buffer = new byte[1024*4];
			int n_rx =0 ;
			// Copies in 4 KB chunks until read returns -1 at end of stream.
			while ((n_rx = is.read(buffer))>0 ) {
				os.write(buffer, 0, n_rx);
			}
			os.flush();
			os.close();
			is.close();
			
			
			// Marked done only after the full copy, so any exception before this point leaves
			// b_done false.
			b_done = true;
			return true;
		}
		catch (MalformedURLException mue) {
			Log.e(WYBHttpClient.EXCEPTION_TAG, mue.getMessage(),mue);
			return false;
		} catch (IOException ioe) {
			Log.e(WYBHttpClient.EXCEPTION_TAG, ioe.getMessage(),ioe);
			return false;
		} catch (Exception e){
			Log.e(WYBHttpClient.EXCEPTION_TAG, e.getMessage(),e);
			return false;
		}finally{
			// Closes again here for the paths where an exception skipped the explicit closes
			// above.
			if(os!=null){
				try {
					os.close();
				} catch (IOException e) {
					Log.e(WYBHttpClient.EXCEPTION_TAG, e.getMessage(),e);
				}
			}
			
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					Log.e(WYBHttpClient.EXCEPTION_TAG, e.getMessage(),e);
				}
			}
			
			if(!b_done && file!=null){
				file.delete();
			}
		}
	}


	/**
	 * Turns a JSON reply into a Result: a true success flag gives a success Result wrapping the
	 * whole object. Otherwise code picks the error: no code uses msg with code 4; 30, 10 or 4
	 * become a generic retry message with code 4; 2 logs the user out and returns code 2. Any
	 * other code keeps msg and that code, so {"success":false,"code":7,"msg":"x"} gives error "x"
	 * with 7.
	 */
	public static Result<JSONObject> parse(String jsonString){
		Result result;
		if(jsonString!=null && !"".equals(jsonString)){
			try{
				JSONObject respData = JSON.parseObject(jsonString);
				if(respData.getBoolean("success")){
					result = Result.createSuccess(respData,"success");
				}else{
					Integer resultCode = respData.getInteger("code");
					if(resultCode == null){
						result = Result.createError(respData.getString("msg"), 4);
					}else if(resultCode == 30 ||
								resultCode == 10 ||
								resultCode == 4 ){
						result = Result.createError("系统异常，请刷新重试", 4);
					}else if(resultCode == 2){
						LoginUtils.logout();
						result = Result.createError("未登录",2);
					}else{
						result = Result.createError(respData.getString("msg"), resultCode);
					}
				}
			}catch (Exception e){
				// Any exception while parsing or reading fields becomes an error with code 4 and
				// the exception's message.
				result = Result.createError(e.getMessage(),4);
			}
		}else{
			// A null or empty body is reported as a connection error with code 403.
			result = Result.createError("连接失败，请检查你的网络设置",403);
		}
		return result;
	}

	/**
	 * Builds WybHttpConstants.host + uri plus a query string in the map's iteration order. Values
	 * are URL-encoded in UTF-8, but keys are appended as given. For example, uri "/a" with {q: "x
	 * y"} gives host + "/a?q=x+y", and substring cuts off the trailing &.
	 */
	public static String createURL(String uri,Map<String,String> paras) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(WybHttpConstants.host).append(uri);
		if(!CollectionUtils.isEmpty(paras)){
			sb.append("?");
			for (Map.Entry<String, String> entry : paras.entrySet()) {
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), ENCODE)).append("&");
			}
			return sb.substring(0, sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Same as the two-argument overload, but the host is passed in instead of read from
	 * WybHttpConstants.
	 */
	public static String createURL(String host,String uri,Map<String,String> paras) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(host).append(uri);
		if(!CollectionUtils.isEmpty(paras)){
			sb.append("?");
			for (Map.Entry<String, String> entry : paras.entrySet()) {
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), ENCODE)).append("&");
			}
			return sb.substring(0, sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 获取自定义的httpclient
	 * @param params
	 * @return
	 */
	public static DefaultHttpClient getBanmaHttpClient(HttpParams params) {  
		
        // Changes the caller's params object, which then configures both the connection manager
        // and the client: HTTP/1.1, UTF-8 content charset and Expect: 100-continue.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);     
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(params, true);
        
        SchemeRegistry schReg = new SchemeRegistry();
        // http on port 80 uses plain sockets, while https on 443 uses BanmaSSLSocketFactory, so
        // TLS handling for every request in this class comes from that factory.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", BanmaSSLSocketFactory.getSocketFactory(), 443));
        
        // A thread-safe manager built for one client; each request method shuts it down in its
        // finally block.
        ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);
        
        DefaultHttpClient httpClient = new DefaultHttpClient(connMgr,params);
        return httpClient;
    }  
}
