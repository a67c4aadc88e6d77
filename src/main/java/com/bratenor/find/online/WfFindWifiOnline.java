/*
 * Sends one Find Wi-Fi search or count query to a web server as a form-encoded HTTP POST and turns
 * the JSON reply into callbacks on a result receiver. The static Search and Count entry points
 * build a fresh instance. That instance copies the caller's search with a clamped result limit,
 * serializes it to JSON, URL-escapes it into an id=105 or id=106 form body, encodes it as UTF-8
 * and posts it to a URL read once from configuration and kept in a static field. The instance is
 * both the data supplier, streaming request bytes on demand, and the data receiver, which checks
 * the status code, collects body parts into a growing buffer and, on completion, parses reqType
 * and resType to pick the callback. Network, floodgate and parse failures, like results, reach the
 * caller through the receiver's error, search-result or count-result methods rather than a return
 * value.
 */
package com.bratenor.find.online;

import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.find.WfMutableWifiPlaceItf;
import com.bratenor.find.WfWifiPlace;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.xcpt.WfException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Each instance carries the state of one request: the request body and its read cursor, the
 * response buffer and its fill level, and the error flag set by the status-code callback. The HTTP
 * client's callbacks read and update these fields as it delivers the return code, headers, body
 * parts and completion.
 */
public class WfFindWifiOnline implements WfHttpDataReceiverItf, WfHttpDataSupplierItf {

	private final static String module = "FindWifiOnline";
	/**
	 * Timeout in milliseconds, 20 seconds, passed to the POST issued by IssueHttpPost.
	 */
	private static final int HTTP_REQUEST_TIMEOUT_MILLI = 20000;
	/**
	 * Upper bound on maxResults sent to the server; both the default search and SearchLimit fall
	 * back to it.
	 */
	private static final int HARD_RESULT_LIMIT = 300;
	private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
	/**
	 * Static and shared by all instances: it is filled from configuration on the first Create call
	 * that finds it null and reused afterwards, so a later change to the configured URL is not
	 * picked up.
	 */
	private static String mUrl = null;
	/**
	 * Becomes true when HttpDataReceiver_OnReturnCode sees a status that is neither success nor
	 * auto-redirection; ReturnedCodeOk reads it to stop copying body parts, and OnComplete reads
	 * it to report a network error.
	 */
	private boolean mErrorCode = false;
	private WfOnlineResultReceiverItf mResultReceiver;
	/**
	 * Set by DoSearch or DoCount before posting and passed back with every error report, so the
	 * receiver knows which kind of query failed.
	 */
	private TOnlineRequestType mRequestType = TOnlineRequestType.OLR_FIND_WIFI_SEARCH;
	private WfPlaceSearch mSearch;
	private TConnType mConnType;
	private WfHttpClientItf mHttpClient;
	private WfUnknownItf mContext;
	private WfByteArray mRequestBody;
	/**
	 * Read cursor into mRequestBody; it is reset to 0 in IssueHttpPost and advanced by each chunk
	 * handed to the HTTP client.
	 */
	private int mRequestIndex;
	private WfByteArray mResponseBody;
	/**
	 * Number of response bytes actually written, which can be less than the allocated length of
	 * mResponseBody when a Content-Length header presized the buffer.
	 */
	private int mResponseLength;
	private String mResponseBodyStr;
	private CommunityCacheMgr mCommunityCache;

	/**
	 * Entry point for a place search; the instance it creates is used once and delivers its
	 * outcome through resultReceiver.
	 */
	public static void Search(WfOnlineResultReceiverItf resultReceiver, CommunityCacheMgr commCacheMgr, WfConfigItf config,
			WfPlaceSearch search, TConnType connType, WfUnknownItf context) throws Exception, WfException {
		WfFindWifiOnline self = Create(resultReceiver, commCacheMgr, config, search, connType, context);
		self.DoSearch();
	}

	/**
	 * Same flow as Search, but the server is asked for the number of matching places, which is
	 * reported through FindOnline_OnCountResults.
	 */
	public static void Count(WfOnlineResultReceiverItf resultReceiver, CommunityCacheMgr commCacheMgr, WfConfigItf config,
			WfPlaceSearch search, TConnType connType, WfUnknownItf context) throws Exception, WfException {
		WfFindWifiOnline self = Create(resultReceiver, commCacheMgr, config, search, connType, context);
		self.DoCount();
	}

	private static WfFindWifiOnline Create(WfOnlineResultReceiverItf resultReceiver, CommunityCacheMgr commCacheMgr,
			WfConfigItf config, WfPlaceSearch search, TConnType connType, WfUnknownItf context) throws WfException {
		// BuildUrlFromConf throws if the config key or its url value is missing; mUrl then stays
		// null and the next call tries again.
		if (mUrl == null) {
			mUrl = BuildUrlFromConf(config);
		}
		WfFindWifiOnline self = new WfFindWifiOnline(resultReceiver, commCacheMgr, search, connType, context);
		return self;
	}

	private WfFindWifiOnline(WfOnlineResultReceiverItf resultReceiver, CommunityCacheMgr commCacheMgr, WfPlaceSearch search,
			TConnType connType, WfUnknownItf context) {
		super();
		this.mResultReceiver = resultReceiver;
		this.mCommunityCache = commCacheMgr;
		this.mSearch = search;
		this.mConnType = connType;
		this.mContext = context;
	}

	/**
	 * Order matters: the body must be encoded before IssueHttpPost, because the client pulls its
	 * bytes from mRequestBody through the supplier callbacks.
	 */
	private void DoSearch() throws Exception, WfException {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Find-Wifi online: search requested");
		}
		mRequestType = TOnlineRequestType.OLR_FIND_WIFI_SEARCH; /* Perform search */
		WfPlaceSearch modifiedSearch = ModifiedSearch();
		WfJsonObjectItf placeJson = CreatePlaceSearchJson(modifiedSearch);
		String requestStr = CreateSearchRequest(placeJson);
		try {
			mRequestBody = WfStringUtils.GetBytes(requestStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to encode JSON into bytes", e, "UTF-8");
		}
		// A new HTTP client is allocated for every request, after the body is ready.
		InitializeHttpClientAndParams();
		StartOnlineSearch();
	}

	private void DoCount() throws Exception, WfException {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Find-Wifi online: count requested");
		}
		mRequestType = TOnlineRequestType.OLR_FIND_WIFI_COUNT; /* Perform count  */
		WfPlaceSearch modifiedSearch = ModifiedSearch();
		WfJsonObjectItf placeJson = CreatePlaceSearchJson(modifiedSearch);
		String requestStr = CreateCountRequest(placeJson);
		try {
			mRequestBody = WfStringUtils.GetBytes(requestStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to encode JSON into bytes", e, "UTF-8");
		}
		InitializeHttpClientAndParams();
		StartOnlineCount();
	}

	private void StartOnlineCount() throws WfException {
		IssueHttpPost();
	}

	// id=106&json=<URL-escaped place search JSON>
	private String CreateCountRequest(WfJsonObjectItf placeJson) {
		// Builds the count form body: request id 106 plus the search JSON, URL-escaped so that
		// characters such as & or = inside string values cannot split the form fields.
		StringBuilder sb = new StringBuilder();
		sb.append("id=106").append("&");
		String placeJsonStr = placeJson.toString();
		String escapedJson = WfStringUtils.EscapeUrl(placeJsonStr);
		sb.append("json=").append(escapedJson);
		return sb.toString();
	}

	// id=105&json=<URL-escaped place search JSON>
	private String CreateSearchRequest(WfJsonObjectItf placeJson) {
		// Same layout as the count body, but with request id 105, which asks for a list of places.
		StringBuilder sb = new StringBuilder();
		sb.append("id=105").append("&");
		String placeJsonStr = placeJson.toString();
		String escapedJson = WfStringUtils.EscapeUrl(placeJsonStr);
		sb.append("json=").append(escapedJson);
		return sb.toString();
	}

	/**
	 * Builds a new search rather than changing the caller's, replacing only the result limit with
	 * the clamped value from SearchLimit. With no search at all, a default is built: no address
	 * filters, category and location type not relevant, no vicinity, secure and captive places
	 * included, proximity ordering and the hard limit.
	 */
	private WfPlaceSearch ModifiedSearch() {
		WfPlaceSearch search;
		if (mSearch == null) {
			search = WfPlaceSearch.Create(WfStringUtils.NullString(), WfStringUtils.NullString(), WfStringUtils.NullString(),
					WfStringUtils.NullString(), WfStringUtils.NullString(), TCategory.CTG_NONE, false,
					TLocationType.LCT_INDOOR, false, null, HARD_RESULT_LIMIT, true, true, null, TOrderBy.ORB_PROXIMITY,
					null, null);
		} else {
			search = WfPlaceSearch.Create(mSearch.GetCountry(), mSearch.GetState(), mSearch.GetCity(), mSearch.GetStreet(),
					mSearch.GetZipCode(), mSearch.GetCategory(), mSearch.IsCategoryRelevant(), mSearch.GetLocationType(),
					mSearch.IsLocationTypeRelevant(), mSearch.GetVicinity(), SearchLimit(), mSearch.IsIncludeSecure(),
					mSearch.IsIncludeCaptive(), mSearch.GetSsidMatch(), mSearch.GetOrderBy(), mSearch.GetFromTime(),
					mSearch.GetToTime());
		}
		return search;
	}

	private int SearchLimit() {
		int maxResults;
		if (mSearch == null) {
			// Example: a requested maxResults of 0, -5 or 500 becomes 300, while 50 is kept as it
			// is.
			maxResults = HARD_RESULT_LIMIT;
		} else {
			maxResults = mSearch.GetMaxResults();
			/* Clamp to the hard result limit */
			if (maxResults <= 0 || maxResults > HARD_RESULT_LIMIT) {
				maxResults = HARD_RESULT_LIMIT;
			}
		}
		return maxResults;
	}

	private void InitializeHttpClientAndParams() throws WfException {
		// The client is created with a floodgate policy that reports and stops once a limit is
		// hit; IssueHttpPost turns that refusal into an FWR_FLOODGATE_LIMIT_REACHED error.
		mHttpClient = WfNetGlobals.AllocateHttpClient(mConnType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("HTTP client initialized: ").append("connType= ").append(mConnType));
		}
		// The client follows redirects, which is why HttpDataReceiver_OnReturnCode lets
		// auto-redirection codes continue.
		mHttpClient.FollowRedirection(true);
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("Web server URL: ").append(mUrl));
		}
	}

	/**
	 * Reads the url value under /wefi/general/findwifi. The key is opened before reading and
	 * closed in the finally block whether reading succeeds or throws; Close ignores a null key, so
	 * the path-not-found case also passes through finally.
	 */
	private static String BuildUrlFromConf(WfConfigItf conf) throws WfException {
		WfConfigKeyItf key = null;
		String findWifiPath = FindWifiConfigPath();
		String url = WfStringUtils.NullString();
		try {
			key = conf.GetItemByAbsolutePath(findWifiPath);

			if (key != null) {
				key.Open();
				url = key.GetString("url");
				if (url == null) {
					throw new WfException("Find Wi-Fi URL is Null");
				}
			} else {
				throw new WfException("Could not find config key: " + findWifiPath);
			}
		} finally {
			Close(key);
		}
		return url;
	}

	private static String FindWifiConfigPath() {
		StringBuilder strb = new StringBuilder("/wefi/general");
		strb.append('/').append("findwifi");
		return strb.toString();
	}

	private static void Close(WfConfigKeyItf key) {
		if (key != null) {
			key.Close();
		}
	}

	private void StartOnlineSearch() throws WfException {
		IssueHttpPost();
	}

	/**
	 * Builds the JSON object sent in the json form field. Optional parts are added only when
	 * present: null address strings are skipped, category and location type are added only when
	 * marked relevant, coordinates only when the vicinity has a center, ssidList only for a
	 * non-null list, and time bounds only when set. The orderBy, maxResults, include flags and
	 * version fields are always written.
	 */
	private WfJsonObjectItf CreatePlaceSearchJson(WfPlaceSearch search) throws Exception, WfException {
		WfJsonObjectItf json = AllocateJsonObject();
		String country = search.GetCountry();
		String state = search.GetState();
		String city = search.GetCity();
		String street = search.GetStreet();
		String zipCode = search.GetZipCode();
		PutString("country", country, json);
		PutString("state", state, json);
		PutString("city", city, json);
		PutString("street", street, json);
		PutString("zipCode", zipCode, json);
		AddCategory(search, json);
		AddLocationType(search, json);
		AddVicinity(search, json);
		// Within 1..300 here, because the search passed in comes from ModifiedSearch.
		json.PutInt32("maxResults", search.GetMaxResults());
		json.PutBoolean("includeEnc", search.IsIncludeSecure());
		json.PutBoolean("includeCaptive", search.IsIncludeCaptive());
		AddSsidMatch(search, json);
		AddOrderBy(search, json);
		AddTimeInterval(search, json);
		AddVersion(json);
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("JSON request: ").append(json.toString()));
		return json;
	}

	private void AddVersion(WfJsonObjectItf json) throws Exception {
		json.PutInt32("version", 1);
	}

	/**
	 * Times are sent as 64-bit integers, and either bound may be absent, which gives an open-ended
	 * interval.
	 */
	private void AddTimeInterval(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
		Long fromTime = search.GetFromTime();
		Long toTime = search.GetToTime();
		if (fromTime != null) {
			long fromTimeVal = fromTime.longValue();
			json.PutInt64("fromGmtTime", fromTimeVal);
		}
		if (toTime != null) {
			long toTimeVal = toTime.longValue();
			json.PutInt64("toGmtTime", toTimeVal);
		}
	}

	private void AddOrderBy(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
		int orderById = GetOrderBy(search);
		json.PutInt32("orderBy", orderById);
	}

	private void AddSsidMatch(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
		if (search.GetSsidMatch() != null) {
			WfJsonArrayItf ssidMatchJson = CreateSsidMatchJsonArray(search);
			json.PutJsonArray("ssidList", ssidMatchJson);
		}
	}

	private void AddVicinity(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
		// The radius is written whenever a vicinity exists, even one with no center and therefore
		// no latitude or longitude.
		if (search.GetVicinity() != null) {
			WfCoordinates coordinates = GetCoordinates(search.GetVicinity());
			if (coordinates != null) {
				double latitude = GetLatitude(coordinates);
				double longitude = GetLongitude(coordinates);
				json.PutFloat64("latitude", latitude);
				json.PutFloat64("longitude", longitude);
			}
			double radius = GetRadius(search);
			json.PutFloat64("searchRadius", radius);
		}
	}

	private void AddCategory(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
		json.PutBoolean("categoryRelevant", search.IsCategoryRelevant());
		if (search.IsCategoryRelevant()) {
			int categoryId = GetCategoryId(search);
			json.PutInt32("category", categoryId);
		}
	}

	private void AddLocationType(WfPlaceSearch search, WfJsonObjectItf json) throws Exception {
		json.PutBoolean("locationTypeRelevant", search.IsLocationTypeRelevant());
		if (search.IsLocationTypeRelevant()) {
			int locationTypeId = GetLocationTypeId(search);
			json.PutInt32("locationType", locationTypeId);
		}
	}

	private void PutString(String name, String value, WfJsonObjectItf json) throws Exception {
		if (value != null) {
			json.PutString(name, value);
		}
	}

	private WfCoordinates GetCoordinates(WfVicinity vicinity) {
		return vicinity == null ? null : vicinity.GetCenter();
	}

	private double GetLatitude(WfCoordinates coordinates) throws WfException {
		double latitude = coordinates.GetLatitude();
		return latitude;
	}

	/**
	 * Only proximity and distributed orderings are accepted; any other value, null included, makes
	 * CreatePlaceSearchJson throw before any request is sent.
	 */
	private int GetOrderBy(WfPlaceSearch search) throws WfException {
		TOrderBy orderBy = search.GetOrderBy();
		if (!ValidOrderBy(orderBy)) {
			throw new WfException("Not supported OrderBy value: " + orderBy);
		}
		int orderById = orderBy.FromEnumToInt();
		return orderById;
	}

	private boolean ValidOrderBy(TOrderBy orderBy) {
		return (TOrderBy.ORB_PROXIMITY == orderBy) || (TOrderBy.ORN_DISTRIBUTED == orderBy);
	}

	private double GetLongitude(WfCoordinates coordinates) {
		double longitude = coordinates.GetLongitude();
		return longitude;
	}

	private double GetRadius(WfPlaceSearch search) {
		WfVicinity vicinity = search.GetVicinity();
		double radius = vicinity.GetRadius();
		return radius;
	}

	private int GetCategoryId(WfPlaceSearch search) {
		TCategory category = search.GetCategory();
		// The enum's own integer mapping gives the wire value; GetCategory applies the reverse
		// mapping when parsing replies.
		int categoryId = category.FromEnumToInt();
		return categoryId;
	}

	private int GetLocationTypeId(WfPlaceSearch search) {
		int locationTypeId;
		if (!search.IsLocationTypeRelevant()) {
			locationTypeId = -1; /* Not sent to server */
		} else {
			TLocationType locationType = search.GetLocationType();
			locationTypeId = locationType.FromEnumToInt();
		}
		return locationTypeId;
	}

	/**
	 * Each adapter contributes its string value in list order; an empty list gives an empty JSON
	 * array.
	 */
	private WfJsonArrayItf CreateSsidMatchJsonArray(WfPlaceSearch search) {
		ArrayList<WfStringAdapter> ssidMatch = search.GetSsidMatch();
		WfJsonArrayItf jsonArray = AllocateJsonArray();
		if (ssidMatch != null) {
			int size = ssidMatch.size();
			for (int i = 0; i < size; ++i) {
				WfStringAdapter adapter = ssidMatch.get(i);
				String ssid = adapter.GetValue();
				jsonArray.PutString(ssid);
			}
		}
		return jsonArray;
	}

	private WfJsonObjectItf AllocateJsonObject() {
		WfJsonObjectItf json = WfNetGlobals.AllocateJsonObject();
		return json;
	}

	private WfJsonArrayItf AllocateJsonArray() {
		WfJsonArrayItf jsonArr = WfNetGlobals.AllocateJsonArray();
		return jsonArr;
	}

	/**
	 * Starts the POST with this object as both supplier and receiver, so the request body is
	 * pulled, and the response pushed, through the callbacks below. Both counters are reset first,
	 * so a leftover cursor cannot skip request bytes or offset the response.
	 */
	private void IssueHttpPost() throws WfException {
		WfUnknownItf nullObj = null;
		mRequestIndex = 0;
		mResponseLength = 0;
		try {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder("Starting HTTP POST request: ").append("URL: ").append(mUrl)
						.append(" TIMEOUT: ").append(HTTP_REQUEST_TIMEOUT_MILLI));
			}
			mHttpClient.IssueHttpPost(mUrl, CONTENT_TYPE, this, this, HTTP_REQUEST_TIMEOUT_MILLI, nullObj, nullObj);
		}
		catch (WfFloodgateException e) {
			// A floodgate refusal is reported to the result receiver as an error instead of being
			// thrown to the caller.
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module,
						new StringBuilder("HTTP POST request failed due to floodgate limitation: ").append(e.getMessage()));
			}
			OnError(TFindWifiExceptionReason.FWR_FLOODGATE_LIMIT_REACHED, e.getMessage());
		}

		catch (WfException e) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder("HTTP POST request failed: ").append(e.getMessage()));
			}
			// Any other client failure is rethrown to the Search or Count caller as a new
			// WfException that keeps only the message.
			throw new WfException(e.getMessage());
		}
	}

	/**
	 * Reports the full encoded body length to the HTTP client.
	 */
	@Override
	public int HttpDataSupplier_GetTotalDataLength() throws WfException {
		return mRequestBody.GetLength(); // Producer
	}

	/**
	 * Copies the next chunk of the request body into the client's buffer and advances
	 * mRequestIndex. Example: for a 100-byte body and a 64-byte buffer the calls return 64, then
	 * 36, then 0, which marks the end; maxOf keeps the size from going below zero.
	 */
	@Override
	public int HttpDataSupplier_GetNextDataPart(byte[] dataBuffer, int dataBufferSize) throws WfException {
		int dataSize = maxOf(minOf(mRequestBody.GetLength() - mRequestIndex, dataBufferSize), 0);
		byte[] requstByteArray = mRequestBody.GetArray();
		if (dataSize > 0) {
			for (int i = 0; i < dataSize; ++i, ++mRequestIndex) {
				dataBuffer[i] = requstByteArray[mRequestIndex];
			}
		}
		return dataSize;
	}

	private static int maxOf(int op1, int op2) {
		return op1 < op2 ? op2 : op1;
	}

	private static int minOf(int op1, int op2) {
		return op1 > op2 ? op2 : op1;
	}

	@Override
	public void HttpDataReceiver_OnFollowingRedirection(String redirectedUrl, WfUnknownItf context) {
		/* Empty call back */
	}

	/**
	 * A status that is neither success nor auto-redirection sets the error flag and cancels the
	 * transfer; the error itself is reported later from HttpDataReceiver_OnComplete.
	 */
	@Override
	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int retCode, String actualUrl, WfUnknownItf context) {
		THttpProgressDecision decision;

		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("Return code received: ").append(retCode));
		}
		boolean okCode = WfNetUtils.isHttpOk(retCode);
		boolean redirection = WfNetUtils.IsHttpAutoRedirection(retCode);

		if (!okCode && !redirection) {
			/*
			 * Neither success nor redirection: flag the error and cancel; the error is
			 * reported to the result receiver when the request completes
			 */
			mErrorCode = true;
			decision = THttpProgressDecision.HPD_CANCEL;
		} else {
			decision = THttpProgressDecision.HPD_CONTINUE;
		}

		return decision;
	}

	/**
	 * A Content-Length header presizes the response buffer so that the body parts that follow fit
	 * without reallocation; every header lets the transfer continue.
	 */
	@Override
	public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context) {
		THttpProgressDecision decision;
		if (name.equals("Content-Length")) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder("Received Content-Lengthe: ").append(value));
			}
			int contentLength = Integer.parseInt(value); // value contains Content-Length
			ReallocBody(contentLength);
		}
		decision = THttpProgressDecision.HPD_CONTINUE;
		return decision;
	}

	/**
	 * Appends each part after the bytes already received, growing the buffer first when needed;
	 * once the error flag is set, parts are dropped and the transfer is cancelled.
	 */
	@Override
	public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int dataLength, boolean isLast, WfUnknownItf context) {
		THttpProgressDecision decision;
		if (ReturnedCodeOk()) {// copy the received part into the response body
			int newBodyLength = dataLength + mResponseLength;
			ReallocBody(newBodyLength); // grows the body if necessary
			byte[] body = mResponseBody.GetArray();
			for (int i = 0; i < dataLength; ++i, ++mResponseLength) {
				body[mResponseLength] = data[i];
			}
			decision = THttpProgressDecision.HPD_CONTINUE;
		} else {
			decision = THttpProgressDecision.HPD_CANCEL;
		}
		return decision;
	}

	private boolean ReturnedCodeOk() {
		return mErrorCode == false;
	}

	/**
	 * Only grows: a new array of exactly size bytes is made and the first mResponseLength bytes
	 * are copied over. Example: without a Content-Length header, parts of 400 and 600 bytes
	 * allocate 400 bytes and then 1000 bytes, copying the first 400; with a 1000-byte header the
	 * second part needs no new array.
	 */
	private void ReallocBody(int size) {
		if (mResponseBody == null || mResponseBody.GetLength() < size) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder("Realloc response body: ").append(size));
			}
			WfByteArray newBody = WfByteArray.Create(size);
			if (mResponseBody != null) {
				byte[] oldBuf = mResponseBody.GetArray();
				byte[] newBuf = newBody.GetArray();
				for (int i = 0; i < mResponseLength; ++i) {
					newBuf[i] = oldBuf[i];
				}
			} // in case of first time there is nothing to copy
			mResponseBody = newBody; // allocated and possibly refilled
		}
	}

	/**
	 * Decodes only the mResponseLength filled bytes, not the whole buffer, and trims surrounding
	 * whitespace before parsing; if decoding fails, the string keeps the value set on the first
	 * line.
	 */
	private void ResponseBodyToString() {
		mResponseBodyStr = WfStringUtils.NullString();
		try {
			byte[] bytes = mResponseBody.GetArray();
			mResponseBodyStr = WfStringUtils.BytesToString(bytes, 0, mResponseLength, "UTF-8");
			trimResponseString();
			if (WfLog.mLevel >= 5) {
				WfLog.Noise(module,
						new StringBuilder("Returned JSONArray search results from web-server: ").append(mResponseBodyStr));
			}
		} catch (UnsupportedEncodingException e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to encode HTTP response bytes into String", e,
					"UTF-8");
		}
	}

	private void trimResponseString() {
		String trimmedStr = mResponseBodyStr.trim();
		mResponseBodyStr = trimmedStr;
	}

	/**
	 * Final step of every request. A transport failure or a flagged status ends in
	 * FWR_NETWORK_ERROR, an unallocated or zero-length buffer in FWR_GENERAL_ERROR, and an
	 * unparsable reply in FWR_BAD_SERVER_REPLY. Otherwise the resType code chooses between the
	 * disabled, timeout, illegal-search, empty and success paths.
	 */
	@Override
	public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context) {

		TSearchResults state;
		TOnlineRequestType requestType;

		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("HTTP request done: ").append("result = ").append(result));
		}
		if (result != TWfHttpResult.WF_HTTP_OK || !ReturnedCodeOk()) {
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("HTTP error - ").append(result));
			OnError(TFindWifiExceptionReason.FWR_NETWORK_ERROR, "Network error: " + result);
			return;
		}
		if (!ResponseNotEmpty()) {
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, new StringBuilder("Got empty Search results with no error indication"));
			OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Search results came back empty with no error indication");
			return;
		}

		ResponseBodyToString();
		WfJsonObjectItf jsonResponse;
		try {
			jsonResponse = AllocateJsonObject(mResponseBodyStr);
			// The reply echoes the request type, and that echoed value, not mRequestType, decides
			// whether a place list or a count is delivered.
			int type = jsonResponse.GetInt32("reqType");
			int responseCode = jsonResponse.GetInt32("resType");
			state = TSearchResults.FromIntToEnum(responseCode);
			requestType = TOnlineRequestType.FromIntToEnum(type);
		} catch (Exception e) {
			OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, "Got an bad json result from web-server: " + e.getMessage());
			return;
		}

		switch (state) {
		case SER_FEATURE_DISABLED:
			NotifyFeatuteDisabled();
			break;
		case SER_SERVER_TIMEOUT:
			NotifyServerTimeout();
			break;
		case SER_ILLEGAL_SEARCH:
			NotifyIllegalSearch();
			break;
		case SER_EMPTY_RESULTS:
			NotifyEmptyResults(requestType);
			break;
		case SER_SUCCESS:
			NotifyResults(requestType, jsonResponse);
			break;
		default:
			// Result codes outside the five handled cases become a general error.
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, new StringBuilder("Unsupported search results type"));
			OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Unsupported online results type");
			break;
		}

	}

	private WfJsonObjectItf AllocateJsonObject(String jsonObj) throws Exception {
		WfJsonObjectItf json = WfNetGlobals.AllocateJsonObject(jsonObj);
		return json;
	}

	private void NotifyFeatuteDisabled() {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("Find Wi-Fi online search is disabled on server side"));
		}
		OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Find Wi-Fi online search is disabled on server side");
	}

	private void NotifyServerTimeout() {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("Web server search request recevied a timeout"));
		}
		OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Web server search request recevied a timeout");
	}

	/**
	 * An empty result is still a successful answer: an empty list for a search and zero for a
	 * count. A request type other than these two produces no callback.
	 */
	private void NotifyEmptyResults(TOnlineRequestType requestType) {
		switch (requestType) {
		case OLR_FIND_WIFI_COUNT:
			NotifyEmptyCountResults();
			break;
		case OLR_FIND_WIFI_SEARCH:
			NotifyEmptySearchResults();
			break;

		}
	}

	private void NotifyEmptySearchResults() {
		ArrayList<WfWifiPlaceItf> results = new ArrayList<WfWifiPlaceItf>();
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("No search results returned"));
		OnResults(results);
	}

	private void NotifyEmptyCountResults() {
		int count = 0;
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("No count results returned"));
		OnResults(count);
	}

	private void NotifyIllegalSearch() {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, new StringBuilder("One or more of the search parameters is illegal"));
		}
		OnError(TFindWifiExceptionReason.FWR_ILLEGAL_SERACH, "Illegal search parameters");
	}

	private void NotifyResults(TOnlineRequestType requestType, WfJsonObjectItf jsonResponse) {
		switch (requestType) {
		case OLR_FIND_WIFI_SEARCH:
			NotifySearchResults(jsonResponse);
			break;
		case OLR_FIND_WIFI_COUNT:
			NotifyCountResults(jsonResponse);
		}
	}

	/**
	 * Reads the search array and passes each record, wrapped in a WfWifiPlace, through
	 * mCommunityCache.RestoreOpn before adding it to the results. Any throwable while parsing is
	 * recorded as a crash report and leaves entries null, which is reported as
	 * FWR_BAD_SERVER_REPLY; records left out for invalid fields only shorten the list.
	 */
	private void NotifySearchResults(WfJsonObjectItf jsonResponse) {
		ArrayList<WfWifiPlaceRecord> entries = null;
		if (NonEmptyResponseStr()) {
			try {
				WfJsonArrayItf jsonArray = jsonResponse.GetJsonArray("search");
				entries = ConvertReceivedResultsToPlaceRecords(jsonArray);
			} catch (Throwable t) {
				WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Bad Find Wi-Fi results", t, mResponseBodyStr);
			}
			if (entries != null) {
				int size = entries.size();
				ArrayList<WfWifiPlaceItf> results = new ArrayList<WfWifiPlaceItf>(size);
				LogList(entries, size);
				for (int i = 0; i < size; ++i) {
					WfWifiPlaceRecord rec = entries.get(i);
					WfWifiPlace wiFiPlace = WfWifiPlace.Create(rec);
					WfWifiPlaceItf wfWifiPlaceItf = wiFiPlace;
					WfMutableWifiPlaceItf mutableWfWifiPlaceItf = wiFiPlace;
					mCommunityCache.RestoreOpn(mutableWfWifiPlaceItf);
					results.add(wfWifiPlaceItf);
				}
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, new StringBuilder("Returning ").append(size).append(" results"));
				}
				OnResults(results);
			} else {
				OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY, "Parsing web-server JSONArray results failed ");
			}
		} else {
			OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY,
					"Parsing web-server JSONArray results failed due to an empty respose string ");
		}
	}

	/**
	 * The count comes from the findWifiCount field; any exception while reading it is reported as
	 * FWR_BAD_SERVER_REPLY.
	 */
	private void NotifyCountResults(WfJsonObjectItf jsonResponse) {
		try {
			int count = jsonResponse.GetInt32("findWifiCount");
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder("On line Count results: ").append(count));
			}
			OnResults(count);
		} catch (Exception e) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, new StringBuilder(
						"Failed to extract find wifi count result from web-server received json: ").append(e.getMessage()));
			}
			OnError(TFindWifiExceptionReason.FWR_BAD_SERVER_REPLY,
					"Failed to extract find wifi count result from web-server received json ");
		}
	}

	private boolean NonEmptyResponseStr() {
		return mResponseBodyStr != null && mResponseBodyStr.length() > 0;
	}

	/**
	 * Error paths end here, passing back the original search, the context and the request type set
	 * by DoSearch or DoCount.
	 */
	private void OnError(TFindWifiExceptionReason reason, String errorMsg) {
		mResultReceiver.FindOnline_OnError(reason, errorMsg, mSearch, mContext, mRequestType);
	}

	private void OnResults(ArrayList<WfWifiPlaceItf> results) {
		mResultReceiver.FindOnline_OnSearchResults(results, mContext);
	}

	private void OnResults(int count) {
		mResultReceiver.FindOnline_OnCountResults(count, mContext);
	}

	/**
	 * Logs each parsed record, and only at noise level 5 or above.
	 */
	private static void LogList(ArrayList<WfWifiPlaceRecord> entries, int size) {
		if (WfLog.mLevel >= 5) {
			for (int i = 0; i < size; ++i) {
				WfWifiPlaceRecord rec = entries.get(i);
				if (WfLog.mLevel >= 5) {
					WfLog.Noise(module, rec.toString());
				}
			}
		}
	}

	/**
	 * Checks the buffer's allocated length rather than mResponseLength, so a buffer presized by a
	 * Content-Length header counts as non-empty.
	 */
	private boolean ResponseNotEmpty() {
		boolean notEmpty = false;
		if (mResponseBody != null) {
			int len = mResponseBody.GetLength();
			if (len > 0) {
				notEmpty = true;
			} else {
				notEmpty = false;
			}
		}
		return notEmpty;
	}

	/**
	 * A null array yields null, which NotifySearchResults reports as a bad reply; a null element
	 * at any index stops the whole conversion by throwing.
	 */
	private ArrayList<WfWifiPlaceRecord> ConvertReceivedResultsToPlaceRecords(WfJsonArrayItf jsonArray) throws Exception {
		ArrayList<WfWifiPlaceRecord> results;
		if (jsonArray == null) {
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Canot extract search results since jsonArray in null ");
			results = null;
		} else {
			int size = jsonArray.length();
			results = CreateRecordList(size);
			for (int i = 0; i < size; ++i) {
				WfJsonObjectItf json = jsonArray.GetJsonObject(i);
				if (json == null) {
					throw new WfException("Null result at index " + i);
				}
				AddPlaceRecordFromJson(results, json);
			}
		}
		return results;
	}

	private static ArrayList<WfWifiPlaceRecord> CreateRecordList(int size) {
		ArrayList<WfWifiPlaceRecord> lst = new ArrayList<WfWifiPlaceRecord>();
		return lst;
	}

	/**
	 * Latitude and longitude are mandatory and throw when absent, which fails the whole result
	 * set. Ssid, country and city are checked afterwards, and a record failing them is only logged
	 * as a crash report and left out. Other missing fields get defaults: encryption unknown,
	 * category other, location type outdoor, creation time 0, not captive and no distance.
	 */
	private void AddPlaceRecordFromJson(ArrayList<WfWifiPlaceRecord> lst, WfJsonObjectItf json) throws Exception {
		String ssid = GetString(json, "ssid");
		double latitude = GetMandatoryFloat64(json, "latitude");
		double longitude = GetMandatoryFloat64(json, "longitude");
		boolean captive = GetBoolean(json, "captive");
		String country = GetString(json, "country");
		String state = GetString(json, "state");
		String city = GetString(json, "city");
		String street = GetString(json, "street");
		String zipCode = GetString(json, "zipCode");
		String name = GetString(json, "apName");
		TEncMode encMode = GetEncMode(json, "encType");
		TCategory category = GetCategory(json, "category");
		TLocationType locationType = GetLocationType(json, "locationType");
		Double distance = GetFloat64(json, "distance");
		long gmtCreateTime = GetGmtCreatTime(json, "gmtCreateTime");
		if (MandatoryRecordFieldsValidated(ssid, country, city)) {
			WfVenueRecord venue = WfVenueRecord.Create(name, latitude, longitude, country, state, city, street, zipCode,
					locationType);
			// Distance is set on the venue only when the server supplied it.
			AddDistanceToVenue(venue, distance);
			WfWifiPlaceRecord record = WfWifiPlaceRecord.Create(ssid, encMode, category, captive, venue, gmtCreateTime);
			lst.add(record);
		} else {
			Throwable t = null;
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, "Not valid mandatory fields (ssid,country,city) ", t,
					json.toString());
		}
	}

	/**
	 * A field that IsNull reports as null gives a creation time of 0.
	 */
	private long GetGmtCreatTime(WfJsonObjectItf json, String name) throws Exception {
		long val = 0L;
		if (!json.IsNull(name)) {
			val = json.GetInt64(name);
		}
		return val;
	}

	private boolean MandatoryRecordFieldsValidated(String ssid, String country, String city) {
		return ValidSsid(ssid) && ValidMandatoryValue(country) && ValidMandatoryValue(city);
	}

	/**
	 * An SSID made only of whitespace counts as missing, while country and city are checked for
	 * null or zero length without trimming.
	 */
	private static boolean ValidSsid(String ssid) {
		boolean valid = false;
		if (ssid != null) {
			String trimmed = ssid.trim();
			if (trimmed.length() != 0) {
				valid = true;
			}
		}
		return valid;
	}

	private static boolean ValidMandatoryValue(String value) {
		return ((value != null) && (value.length() != 0));
	}

	private static void AddDistanceToVenue(WfVenueRecord venue, Double distance) {
		if (distance != null) {
			double val = distance.doubleValue();
			venue.SetDistanceInMeters(val);
		}
	}

	/**
	 * Fields that IsNull reports as null fall back to WfStringUtils.NullString(), so optional
	 * address parts never stop a record.
	 */
	private static String GetString(WfJsonObjectItf json, String name) throws Exception {
		return !json.IsNull(name) ? json.GetString(name) : WfStringUtils.NullString();
	}

	private static boolean GetBoolean(WfJsonObjectItf json, String name) throws Exception {
		return !json.IsNull(name) ? json.GetBoolean(name) : false;
	}

	/**
	 * Returns a boxed value so that callers can tell an absent field, returned as null, from a
	 * real 0.0.
	 */
	private static Double GetFloat64(WfJsonObjectItf json, String name) throws Exception {
		Double d;
		if (!json.IsNull(name)) {
			double value = json.GetFloat64(name);
			d = new Double(value);
		} else {
			d = null;
		}
		return d;
	}

	private static double GetMandatoryFloat64(WfJsonObjectItf json, String name) throws Exception {
		Double value = GetFloat64(json, name); // can return null
		if (value == null) {
			throw new WfException("Bad JSON: mandatory field \"" + name + "\" is missing");
		}
		return value.doubleValue();
	}

	private static TEncMode GetEncMode(WfJsonObjectItf json, String name) throws Exception {
		TEncMode mode;
		if (!json.IsNull(name)) {
			int intValue = json.GetInt32(name);
			mode = TEncMode.FromIntToEnum(intValue);
		} else {
			mode = TEncMode.ENC_UNKNOWN;
		}
		return mode;
	}

	private static TCategory GetCategory(WfJsonObjectItf json, String name) throws Exception {
		TCategory category;
		if (!json.IsNull(name)) {
			int intValue = json.GetInt32(name);
			category = TCategory.FromIntToEnum(intValue);
		} else {
			category = TCategory.CTG_OTHER;
		}
		return category;
	}

	private static TLocationType GetLocationType(WfJsonObjectItf json, String name) throws Exception {
		TLocationType type;
		if (!json.IsNull(name)) {
			int intValue = json.GetInt32(name);
			type = TLocationType.FromIntToEnum(intValue);
		} else {
			type = TLocationType.LCT_OUTDOOR;
		}
		return type;
	}

}
