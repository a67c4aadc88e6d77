/*
 * Decodes a login or splash HTML page into what is needed to continue past it: either the URL of a
 * link to follow to a next page, or the URL, body and HTTP method for submitting the page's form
 * with the user's credentials. Create builds the object and then looks up per-page login data from
 * a supplier. That data can supply field values, a fixed submit body, a submit button name, a
 * redirect URL and a cookie, and small spec lists inside it are resolved against the page text or
 * the page URL. Decode is the single working entry point, and SetCredentials must come before it.
 * Decode drives a hand-written parser whose helpers all read and advance one shared cursor,
 * mHttpBodyIndex, so their calls must stay in order. Results are then read through accessors, and
 * the page text itself is dropped at the end of Decode.
 */
package com.bratenor.dtct.html;

import com.bratenor.dtct.WfHtmlUtil;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parser for splash pages
 */
public class WfHtmlLoginPageDecoder implements WfUnknownItf
{
	/**
	 * Tag passed to every WfLog call made by this class.
	 */
	private static final String	module						= "SvcDtct";
	private static final String	htmlFormTag					= "form";
	private static final String	htmlFormActionAttr			= "action";
	private static final String	htmlFormMethodAttr			= "method";
	private static final String	htmlFormMethodValuePost		= "post";
	private static final String	htmlFormInputTag			= "input";
	private static final String	htmlFormSelectTag			= "select";
	private static final String	htmlFormInputTypeAttr		= "type";
	private static final String	htmlFormInputNameAttr		= "name";
	private static final String	htmlFormInputValueAttr		= "value";
	private static final String	htmlFormInputTypeValueText	= "text";
	private static final String	htmlFormInputTypeValueSubmit	= "submit";
	private static final String	htmlFormInputTypeValueImage	= "image";
	private static final String	htmlFormInputTypeValueButton	= "button";

	private static final String	htmlFormInputTypeValueCheckbox	= "checkbox";
	private static final String	htmlFormInputTypeValueHidden	= "hidden";
	private static final String	htmlFormInputTypeValuePassword	= "password";
	private static final String	htmlFormInputTypeValueEmail		= "email";
	private static final String	htmlFormInputTypeValueTel		= "tel";
	/**
	 * Fallback click coordinate, used by AddClickCoordinateToSubmitBody only when it is given a
	 * null size.
	 */
	private static final String	htmlFormInputDefaultCoord	= "15";
	/**
	 * Matched literally and case-sensitively by ContentHasImageLabel, including the trailing
	 * space.
	 */
	private static final String	htmlImageStartTag			= "<img ";
	/**
	 * Needs a double-quoted src attribute; single-quoted or unquoted sources are not recognised.
	 */
	private static final String	htmlImageSourcePathStart	= " src=\"";
	private static final String	htmlLinkUrlAttr				= "href";
	private static final String	htmlLinkStartTag			= "<a ";

	private static final String	htmlBaseTag					= "base";
	private static final String	htmlBaseHrefAttr			= "href";
	private static final String	htmlFormInputOnClickAttr	= "onclick";
	private static final String	htmlBodyTag					= "body";
	private static final String	htmlBodyOnLoadAttr			= "onload";
	/**
	 * JavaScript fragments below are compared against statements after spaces and control
	 * characters have been removed.
	 */
	private static final String	jsHtmlDomRedirectCall		= "redirect()";
	private static final String	jsHtmlDomForm0ElementAccess	= "document.forms[0].";
	private static final String	jsHtmlMemberAccess			= ".";
	private static final String	jsOperatorAssign			= "=";
	private static final String	jsHtmlDomPageMemberAccess	= "document.";
	private static final String	jsHtmlDomSubmitCall			= ".submit()";

	/**
	 * Value of the href attribute of a <base> tag, set only when CheckForBaseUrl finds and parses
	 * one.
	 */
	private String				mHtmlBaseUrl;
	/**
	 * Submit body and submit URL results, together with their log variants in which credential
	 * values never appear; all are filled in by Decode.
	 */
	private String				mSubmitBody;
	private String				mSubmitBodyLog;
	private String				mSubmitUrl;
	private String				mSubmitUrlLog;
	private boolean				mUseHttpPostMethod;

	/**
	 * Parsed <form>, <base> and <body> elements; mForm is the element from which action, method
	 * and name are read.
	 */
	private WfHtmlElement		mForm;
	private WfHtmlElement		mBase;
	private WfHtmlElement		mBody;
	private String				mSsid;
	private String				mHtmlPage;
	private String				mHtmlPageUrl;
	/**
	 * Page length cached in Construct and used for every bounds check made by the parser.
	 */
	private int					mHtmlPageSize;
	/**
	 * Form bounds found by FormInPage; FormBodyFound treats them as found only when both are
	 * greater than zero.
	 */
	private int					mFormStartIndex;
	private int					mFormEndIndex;
	/**
	 * Parsing cursor shared by every scanning helper; each helper starts at its current value and
	 * leaves it past what it consumed.
	 */
	private int					mHttpBodyIndex;
	private String				mUsername;
	private String				mPassword;
	private boolean				mIsAcceptTerms;
	private boolean				mIsImmediateSubmit;
	private boolean				mIsDecoded;
	/**
	 * Element content is kept by GetElementShortContent only when it is non-empty and shorter than
	 * this many characters.
	 */
	private static int			MAX_ELEMENT_CONTENT_LENGTH_TO_KEEP	= 512;
	/**
	 * Form input and select elements in document order, as collected by DecodeForm.
	 */
	private ArrayList<WfHtmlElement>					mElements;
	/**
	 * Elements keyed by their name attribute; HashMap.put means a later element with the same name
	 * replaces an earlier one.
	 */
	private HashMap<WfStringAdapter, WfHtmlElement>		mElementsByName;
	private StringBuilder		mSubmitBodySb;
	private StringBuilder		mSubmitBodyLogSb;
	private String				mSubmitButtonName;
	private String				mFirstSubmitButtonName;
	private String				mFirstImageButtonName;
	private String				mFirstPlainButtonName;
	/**
	 * Counts and first names for each kind of button, gathered by HandleElementOfSpecificType and
	 * read by GuessSubmitButton.
	 */
	private int					mSubmitButtonCount;
	private int					mImageButtonCount;
	private int					mPlainButtonCount;
	private String				mNextPageLinkLabel;
	private TLinkLabelType		mNextPageLinkLabelType			= TLinkLabelType.LLT_TEXT_LABEL;
	private boolean				mShouldProceedToNextPage;
	private String				mNextPageUrl;
	private ArrayList<WfStringAdapter>			mAdditionalRedirectUrls;
	/**
	 * Static, so it is shared by every decoder and overwritten by each call to Construct.
	 */
	private static WfHtmlLoginDataItf	mLoginData;
	/**
	 * Maps a field name to the spec list that ResolveSpec turns into that field's value.
	 */
	private HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>>	mSuppliedFieldValues;
	/**
	 * Name substituted by DecodeName for any name that contains a non-letter; elements and
	 * attributes carrying it are not decoded further.
	 */
	private static final String	NON_LETTER_NAME				= "$";
	private boolean				mNotExpectingUserInput;
	private String				mRealmId;
	private String				mCookie;
	/**
	 * Static, so the supplier passed to one Create call stays in place for every decoder until the
	 * next one replaces it.
	 */
	private static WfHtmlLoginDataSupplierItf	mLoginFormDataSupplier;

	//--------------------------------------------------------
	public static WfHtmlLoginPageDecoder Create(String ssid, String htmlPage, String htmlPageUrl, WfHtmlLoginDataSupplierItf loginDataSupplier)
	{
		// The constructor only stores its arguments; Construct must follow it because it needs
		// mHtmlPage and mSsid to have been set.
		WfHtmlLoginPageDecoder self = new WfHtmlLoginPageDecoder( ssid, htmlPage, htmlPageUrl, loginDataSupplier );

		self.Construct();

		return self;
	}

	//--------------------------------------------------------
	private void Construct()
	{
		// htmlPage must not be null, since its length is taken here.
		mHtmlPageSize = mHtmlPage.length();
		
		// When the caller passes no supplier, the default one is created and then kept in the
		// static field.
		if( mLoginFormDataSupplier == null )
		{
			mLoginFormDataSupplier = WfHtmlLoginDataSupplierDefault.Create();
		}

		mElements	= new ArrayList<WfHtmlElement>();
		mElementsByName	= new HashMap<WfStringAdapter, WfHtmlElement>();
		mSubmitBodySb	= new StringBuilder("");
		mSubmitBodyLogSb	= new StringBuilder("");
		
		// Login data is looked up by SSID and page text; when none is found, every supplied-value
		// feature below stays unset.
		mLoginData = GetLoginData();
		
		if( mLoginData != null )
		{
			mSuppliedFieldValues = mLoginData.SuppliedFieldValues();
			mNotExpectingUserInput = mLoginData.NotExpectingUserInput();
			// These resolve their specs at once, so mHtmlPage and mHtmlPageUrl must already be
			// set, which the constructor guarantees.
			ResolveAdditionalRedirectUrls( mLoginData.AdditionalRedirectUrl() );
			ResolveCookie( mLoginData.Cookie() );
		}
	}
	
	//--------------------------------------------------------
	private String ResolveSpec( ArrayList<WfHtmlLoginDataTextAndType> spec )
	{
		// Concatenates the text produced by each item of the spec. Items between a start and an
		// end conditional marker are alternatives: only the first one to produce non-empty text is
		// used. For example, with [START, URL "a=", LITERAL "x", END, LITERAL "y"] and page URL
		// "h?a=1&b=2", START opens the sequence, "a=" yields "1" and marks it resolved, "x" is
		// skipped, END closes the sequence, and "y" is appended, giving "1y".
		StringBuilder sb = new StringBuilder("");
		boolean conditionalSequence = false;
		boolean conditionalSequenceResolved = false;
		String text;
		String foundText = WfStringUtils.NullString();
		THtmlTextType type;
		
		if( spec != null )
		{
			int items = spec.size();
			
			for( int i = 0; i < items; i++ )
			{	
				WfHtmlLoginDataTextAndType textAndType = spec.get( i );
				type = textAndType.Type();
				
				// END is checked before the gate below, so it closes a sequence even after one of
				// its alternatives has resolved it.
				if( type == THtmlTextType.HTT_END_CONDITIONAL_SEQUENCE )
				{
					conditionalSequence = false;
				}
				else if( !conditionalSequence || !conditionalSequenceResolved )
				{
					text = textAndType.Text();
					
					switch( type )
					{
					case HTT_LITERAL:
						foundText = text;
						break;
					
					case HTT_FOLLOWING_HTML_TEXT:
						foundText = FindQuotedStringFollowingText( text );
						break;
					
					case HTT_FOLLOWING_URL_TEXT:
						foundText = FindUrlStringFollowingText( text );
						break;

					case HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER:
						foundText = FindUrlStringFollowingTextWithQuestionMarkDelimiter( text );
						break;

					case HTT_FOLLOWING_URL_TEXT_URL_DECODE:
						foundText = WfHtmlUtil.UrlDecode( FindUrlStringFollowingText( text ) );
						break;
						
					// Continuing skips the append step, so a start marker contributes no text of
					// its own.
					case HTT_START_CONDITIONAL_SEQUENCE:
						conditionalSequence = true;
						conditionalSequenceResolved = false;
						continue;
						
					case HTT_END_CONDITIONAL_SEQUENCE:
						conditionalSequence = false;
						continue;					
					
						default:
							break;
					}

					// Empty results are not appended and leave a conditional sequence unresolved,
					// so its next alternative is tried.
					if( foundText != null && foundText.length() > 0 )
					{
						sb.append( foundText );
						conditionalSequenceResolved = true;
					}
				}
			}
		}
		
		return sb.toString();
	}
	
	//--------------------------------------------------------
	private void ResolveCookie( ArrayList<WfHtmlLoginDataTextAndType> cookieSpec )
	{
		// The cookie is stored only when it resolves to non-empty text; otherwise mCookie keeps
		// its earlier value.
		String resolvedCookie = ResolveSpec( cookieSpec );
		
		if( resolvedCookie != null && resolvedCookie.length() > 0 )
		{
			mCookie = resolvedCookie;
		}
	}
	
	//--------------------------------------------------------
	private String FindDelimiterTerminatedStringFollowingText( String searchedText, String prefixText, String delimiter )
	{
		// Returns the text that follows the first occurrence of prefixText, up to the next
		// delimiter or to the end. For example, with "h?a=1&b=2", prefix "a=" and delimiter "&",
		// the result is "1"; with prefix "b=" no "&" follows, so the result is "2". An empty
		// prefix matches at index 0.
		String s;
		
		if( searchedText == null || searchedText.length() == 0 
			|| prefixText == null 
			|| delimiter == null || delimiter.length() == 0 )
			return WfStringUtils.NullString();
		
		int prefixIndex = searchedText.indexOf( prefixText );
		
		if( prefixIndex == -1 )
			return WfStringUtils.NullString();
		
		int resultIndex = prefixIndex + prefixText.length();
		
		// A prefix that ends the searched text leaves nothing to return.
		if( resultIndex == searchedText.length() )
			return WfStringUtils.NullString();

		int delimiterIndex = searchedText.indexOf( delimiter, resultIndex );

		if( delimiterIndex == -1 )
			s = searchedText.substring( resultIndex );
		else 
			s = searchedText.substring( resultIndex, delimiterIndex );
		
		return s;
	}
	
	//--------------------------------------------------------
	private String FindUrlStringFollowingText( String text )
	{
		// Reads a query parameter value out of the page URL; "&" ends the value.
		return FindDelimiterTerminatedStringFollowingText( mHtmlPageUrl, text, "&" );
	}

	//--------------------------------------------------------
	private String FindUrlStringFollowingTextWithQuestionMarkDelimiter( String text )
	{
		// Uses "?" as the delimiter, so the text returned stops at the start of the query string.
		return FindDelimiterTerminatedStringFollowingText( mHtmlPageUrl, text, "?" );
	}

	//--------------------------------------------------------
	private String FindQuotedStringFollowingText( String text )
	{
		if( WfLog.mLevel >= 4 )
			WfLog.Debug( module, "FindQuotedStringFollowingText( \"" + text + "\" ) called" );
		
		// Searches the page HTML rather than the URL. The character right after text must be a
		// quote, and the result is everything up to the matching quote, with an empty string
		// returned when nothing matches.
		String foundString = "";
		
		int specIndex = mHtmlPage.indexOf( text );

		if( specIndex > -1 )
		{
			int urlStartIndex = specIndex + text.length();
			int index;			
			char quote = mHtmlPage.charAt( urlStartIndex );
			
			if( quote == '"' || quote == '\'' )
			{
				index = urlStartIndex + 1;
				
				if( index < mHtmlPageSize )
				{
					do
					{
						// Quotes preceded by a backslash are stepped over, so for url="a\"b" the
						// result is a\"b with the backslash kept; when indexOf returns -1, index
						// becomes 0 and the loop stops.
						index = mHtmlPage.indexOf( quote, index ) + 1;
					}
					while( index > 0 && mHtmlPage.charAt( index-2 ) == '\\' );
					
					if( index > 0 )
					{	
						foundString = mHtmlPage.substring( urlStartIndex + 1, index - 1 );
						
						if( WfLog.mLevel >= 4 )
							WfLog.Debug( module, "FindQuotedStringFollowingText: found \"" + foundString + "\"" );
					}
				}
			}
			else
			{
				if( WfLog.mLevel >= 2 )
					WfLog.Warn( module, "no url preceded by text \"" + text + "\"" );
			}
		}
		
		return foundString;
	}
	
	//--------------------------------------------------------
	private void ResolveAdditionalRedirectUrls( ArrayList<WfHtmlLoginDataTextAndType> urlsSpecifications )
	{
		// The whole spec resolves to a single URL, so the list holds at most one entry and stays
		// null when the result is empty.
		String resolvedUrl = ResolveSpec( urlsSpecifications );
		
		if( resolvedUrl != null && resolvedUrl.length() > 0 )
		{
			ArrayList<WfStringAdapter> additionalRedirectUrls = new ArrayList<WfStringAdapter>();
			additionalRedirectUrls.add( WfStringAdapter.Create( resolvedUrl ) );
			mAdditionalRedirectUrls = additionalRedirectUrls;
		}
	}

	//--------------------------------------------------------
	private WfHtmlLoginDataItf GetLoginData()
	{
		if( mLoginFormDataSupplier == null )
		{
			return null;
		}
		
		// The supplier decides per SSID and page text which login data applies, if any.
		return mLoginFormDataSupplier.GetLoginDataBySsidAndHtmlPage(mSsid, mHtmlPage );
	}
	
	//--------------------------------------------------------
	private WfHtmlLoginPageDecoder( String ssid, String htmlPage, String htmlPageUrl, WfHtmlLoginDataSupplierItf loginDataSupplier )
	{
		// Because the supplier field is static, assigning it here replaces the supplier for every
		// instance.
		mSsid = ssid;
		mHtmlPage = htmlPage;
		mHtmlPageUrl = htmlPageUrl;
		mLoginFormDataSupplier = loginDataSupplier;
	}

	//--------------------------------------------------------
	public void SetCredentials( String username, String password, String realmId )
	{
		// Credentials are logged only as "***" or "null"; the realm is logged as it is.
		if( WfLog.mLevel >= 4 )
		{
			WfLog.Debug( module, "Login form credentials: "
								+ "user: " + (username != null && username.length() != 0 ? "***" : "null") 
								+ ", password: " + (password != null && password.length() != 0 ? "***" : "null" ) 
								+ "realm: " + (realmId != null && realmId.length() != 0 ? realmId : "null" ) 
				);
		}

		// These must be set before Decode: the realm is read by NextPageDataAvailable, and the
		// username and password by CalculatedValue.
		mUsername = username;
		mPassword = password;
		mRealmId = realmId;
	}

	//--------------------------------------------------------
	public boolean IsDecoded()
	{
		return mIsDecoded;
	}
	
	//--------------------------------------------------------
	public boolean Decode()
	{
		if( WfLog.mLevel >= 4 )
			WfLog.Debug( module, "Decoding HTML form..." );
		
		// Starts as true so that the next-page branch reports success even when no link URL is
		// found; NextPageUrl then tells whether one was.
		mIsDecoded = true; // assume success
		
		// A next-page link, when applicable, takes precedence, and the form is then not parsed at
		// all.
		if( NextPageDataAvailable() )
		{
			PrepareNextPageUrl();
		}
		else
		{
			// Both checks move the cursor onto any tag they find, and FormInPage searches from
			// wherever the cursor is left, so the form must come after a <base> or <body> tag that
			// was found.
			CheckForBaseUrl();
			CheckForImmediateSubmit();
			
			if( FormInPage() )
			{
				// submit strings calculated when DecodeFormAndBuildSubmitStrings is invoked
				mIsDecoded = DecodeFormAndBuildSubmitStrings();
			}
			else
			{
				mIsDecoded = false;
			}
		}

		// Runs on both branches; afterwards GetHtmlPage no longer returns the page text.
		FreeResources();
		
		return mIsDecoded;
	}

	//--------------------------------------------------------
	private void FreeResources()
	{
		mHtmlPage = WfStringUtils.NullString();
	}

	//--------------------------------------------------------
	private boolean NextPageDataAvailable()
	{
		boolean foundLinkLabel;
		if( mLoginData != null )
		{
			if( mLoginData.IsPreLoginPage(mHtmlPage) )
			{
				foundLinkLabel = false;
				mNextPageLinkLabel = mLoginData.NextPageLinkLabel();
				mNextPageLinkLabelType = mLoginData.NextPageLinkLabelType();
				
				if( mNextPageLinkLabel != null && mNextPageLinkLabel.length() > 0 )
					foundLinkLabel = true;
				
				if( !foundLinkLabel )
				{
					WfHtmlLoginNetworkSelelctionLabelIteratorItf iterator = mLoginData.NetworkSelelctionLabelIterator();
					
					// Network matching needs a realm id, set through SetCredentials.
					if( iterator != null && mRealmId != null )
					{
						String realmIdLowerCase = mRealmId.toLowerCase();
						
						while( iterator.hasNext() )
						{
							WfHtmlLoginNetworkSelelctionLabel networkSelectionLabel = iterator.next();
							String network = networkSelectionLabel.Network();
							
							if( realmIdLowerCase.indexOf(network.toLowerCase()) > -1 )
							{
								mNextPageLinkLabel = networkSelectionLabel.Label();
								
								if( mNextPageLinkLabel != null && mNextPageLinkLabel.length() > 0 )
									foundLinkLabel = true;
								
								// The search stops at the first matching network even if its label
								// is empty, in which case no link is followed.
								break;
							}
						}
					}
				} // if( !foundLinkLabel )

				mShouldProceedToNextPage = foundLinkLabel;
				
				return ShouldProceedToNextPage();
			}
		}
		
		return false;
	}
	
	//--------------------------------------------------------
	public boolean ShouldProceedToNextPage()
	{
		return mShouldProceedToNextPage;
	}

	//--------------------------------------------------------
	private void PrepareNextPageUrl()
	{
		// Links whose URL sits in script are not found; only plain <a> elements whose text or
		// image matches the label count.
		mNextPageUrl = FindLinkByLabel( mNextPageLinkLabel, mNextPageLinkLabelType );
		
		if( mNextPageUrl == null )
		{
			if( WfLog.mLevel >= 2 )
				WfLog.Warn( module, "PrepareNextPageUrl: URL not found" );
		}
	}
	
	//--------------------------------------------------------
	public String NextPageUrl()
	{
		return mNextPageUrl;
	}
	
	//--------------------------------------------------------
	private String ContentOfEmbeddedElement( String content )
	{
		// Wraps the label as ">label<" so that it matches the whole text of a nested element, as
		// in <span>Login</span>.
		StringBuilder sb = new StringBuilder( ">" );
		sb.append( content ).append( "<" );
		
		return sb.toString();
	}
	
	//--------------------------------------------------------
	private String FindLinkByLabel( String label, TLinkLabelType linkLabelType )
	{
		// We will not decode links having their URL
		// in JavaScript or in embedded JavaScript code;
		// only direct links of the form <a...>label</a>
		// will be decoded
		
		String linkUrl = WfStringUtils.NullString();
		

		try
		{
			// Scans the whole page from its start, positioning the cursor on each "<a " (lowercase
			// only) before decoding that element.
			mHttpBodyIndex = 0;
			
			while( mHttpBodyIndex < mHtmlPageSize &&
				   (mHttpBodyIndex = mHtmlPage.indexOf( htmlLinkStartTag, mHttpBodyIndex )) != -1 )
			{
				// ET_KEEP stores the text up to </a> so it can be matched, but only when that text
				// is short enough for GetElementShortContent.
				WfHtmlElement element = DecodeElement( ELEMENT_CONTENT.ET_KEEP );
				String elementContent = element.Content();
				
				if( elementContent != null )
				{
					// && binds tighter than ||, so this reads as (text label and text match) or
					// (image label and image match).
					if( linkLabelType == TLinkLabelType.LLT_TEXT_LABEL &&
						ContentHasTextLabel( elementContent, label ) ||
						linkLabelType == TLinkLabelType.LLT_IMAGE_LABEL &&
						ContentHasImageLabel( elementContent, label ) )
					{
						// The first matching link that has an href wins; a match without an href
						// lets the scan continue.
						linkUrl = element.GetAttribute( htmlLinkUrlAttr );
						if( linkUrl != null )
							return linkUrl;
					}
					// else - continue scanning
				}
				// else - continue scanning
			}
		}
		catch( WfException ex )
		{
			// A parse error ends the scan, and whatever linkUrl holds is returned.
			if( WfLog.mLevel >= 4 )
				WfLog.Debug( module, "FindLinkByLabel: Exception: " + ex.getMessage() );
		}
		
		return linkUrl;
	}

	//--------------------------------------------------------
	private boolean ContentHasTextLabel( String content, String label )
	{
		// True when the link text equals the label exactly or contains it as the full text of a
		// nested element.
		if( content.equals( label ) ||
			content.indexOf( ContentOfEmbeddedElement( label ) ) != -1 
		  )
			return true;
		else
			return false;
	}

	//--------------------------------------------------------
	private boolean ContentHasImageLabel( String content, String imageName )
	{
		// Checks only the first <img in the content. Its double-quoted src, including the leading
		// ' src="' and the closing quote, is lowercased and must contain the lowercased image
		// name; for example, <img src="/b/Login_Btn.png"> matches "login_btn".
		int imageStart = content.indexOf( htmlImageStartTag );
		
		if( imageStart > -1 )
		{
			int imageEnd = content.indexOf( ">", imageStart );
			
			if( imageEnd > -1 )
			{
				String imageString = content.substring( imageStart, imageEnd + 1 );
				int imageSourcePathStart = imageString.indexOf( htmlImageSourcePathStart );
				
				if( imageSourcePathStart > -1 )
				{
					int imageSourcePathEnd = imageString.indexOf( "\"", imageSourcePathStart + htmlImageSourcePathStart.length() );
					
					if( imageSourcePathEnd > -1 )
					{
						String imageSourcePath = imageString.substring( imageSourcePathStart, imageSourcePathEnd + 1 );
						imageSourcePath = imageSourcePath.toLowerCase();
						imageName = imageName.toLowerCase();
						
						if( imageSourcePath.indexOf( imageName ) > -1 )
						{
							return true;
						}
					}
				}
			}
		}
			
		return false;
	}
	
	//--------------------------------------------------------
	private boolean DecodeFormAndBuildSubmitStrings()
	{
		// Order matters. DecodeForm collects elements and button counts; ResolveSubmitInputs needs
		// those counts to pick a button; the onclick pass may add attributes that BuildSubmitBody
		// then reads; and BuildSubmitUrl needs the finished body for GET.
		try
		{
			DecodeForm();
			ResolveSubmitInputs();
			EvaluateSubmitButtonOnClick();
			BuildSubmitBody();
			BuildSubmitUrl();
		}
		catch( WfException ex )
		{
			// Any parse error makes the whole decode fail.
			if( WfLog.mLevel >= 4 )
				WfLog.Debug( module, "DecodeFormAndBuildSubmitStrings: Exception: " + ex.getMessage() );
			
			return false;
		}
		
		return true;
	}

	//--------------------------------------------------------
	private void BuildSubmitUrl() throws WfException
	{
		// When the login data supplies a redirect URL, no form submission is prepared: all submit
		// strings are emptied and POST is turned off.
		if( AdditionalSubmitUrlsAvailable() )
		{
			mSubmitUrl = "";
			mSubmitUrlLog = "";
			mSubmitBody = "";
			mSubmitBodyLog = "";
			mUseHttpPostMethod = false;
		}
		else
		{
			// A supplied "action" field takes precedence over the form's own action attribute.
			String action = SuppliedFieldValue( htmlFormActionAttr, WfStringUtils.NullString() );
			
			if( action == null )
			{
				action = mForm.GetAttribute( htmlFormActionAttr );
				
				if( action == null )
					action = "";
			}
	
			// The action is used as written and is not resolved here against HtmlBaseUrl or the
			// page URL.
			mSubmitUrl = action;
			mSubmitUrlLog = mSubmitUrl;
			String method = mForm.GetAttribute( htmlFormMethodAttr );
			
			// Only a method of "post", in any case, selects POST; a missing or other method means
			// GET.
			if( method != null && method.equalsIgnoreCase( htmlFormMethodValuePost ) )
			{
				mUseHttpPostMethod = true;
			}
	        else
	        {
				// For GET the body becomes the query string: "/login" gives "/login?user=..." and
				// "/login?x=1" gives "/login?x=1&user=...". A "?" at index 0 is not counted
				// because of the > 0 test.
				String s = mSubmitUrl.indexOf("?") > 0 ? "&" : "?";
				StringBuilder sb = new StringBuilder( mSubmitUrl );
				StringBuilder sbLog = new StringBuilder( mSubmitUrl );
				
				sb.append( s ).append( mSubmitBody );
				sbLog.append( s ).append( mSubmitBodyLog );
				
				mSubmitUrl = sb.toString();
				mSubmitUrlLog = sbLog.toString();
				
				// With GET, the parameters travel only in the URL, so the body is cleared.
				mSubmitBody = "";
				mSubmitBodyLog = "";
	        }
		}
		
		if( WfLog.mLevel >= 4 )
		{
			WfLog.Debug( module, "Submit URL:" + mSubmitUrlLog );
		}
	}

	//--------------------------------------------------------
	private boolean AdditionalSubmitUrlsAvailable()
	{
		return mAdditionalRedirectUrls != null && mAdditionalRedirectUrls.size() > 0;
	}

	//--------------------------------------------------------
	private String GuessSubmitButton()
	{
		// Prefers a submit input, then an image input, then a plain button, taking the first of
		// each kind in document order; the name returned is null if that element had no name
		// attribute.
		if( mSubmitButtonCount >= 1 )
		{
			return mFirstSubmitButtonName;
		}

		if( mImageButtonCount >= 1 )
		{
			return mFirstImageButtonName;
		}

		if( mPlainButtonCount >= 1 )
		{
			return mFirstPlainButtonName;
		}
		
		return WfStringUtils.NullString();
	}
	
	//--------------------------------------------------------
	private void BuildSubmitBody() throws WfException
	{
		String submitBody = WfStringUtils.NullString();

		if( mLoginData != null )
		{
			// A non-empty fixed body from the login data replaces the form-derived one and is
			// logged verbatim.
			submitBody = mLoginData.SubmitBody();
		}
		
		if( submitBody != null && submitBody.length() > 0 )
		{
			mSubmitBody = submitBody;
			mSubmitBodyLog = submitBody;
			
			if( WfLog.mLevel >= 4 )
			{
				WfLog.Debug( module, "Submit body from login data: " + mSubmitBodyLog );
			}
		}
		else
		{
			WfHtmlElement element;
			int size = mElements.size();
	
			// Each collected element, in document order, contributes its pair or pairs through
			// AddToSubmitBody.
			for( int i = 0; i < size; i++ )
			{
				element = mElements.get( i );
				
				AddToSubmitBody( element );
			}
			
			mSubmitBody = mSubmitBodySb.toString();
			mSubmitBodyLog = mSubmitBodyLogSb.toString();
			
			if( WfLog.mLevel >= 4 )
			{
				WfLog.Debug( module, "Submit body from form inputs: " + mSubmitBodyLog );
			}
		}
	}
	
	//--------------------------------------------------------
	private void ResolveSubmitInputs()
	{
		if( mLoginData != null )
		{
			// A button name from the login data wins; GuessSubmitButton is used only when it is
			// missing or empty.
			mSubmitButtonName = mLoginData.SubmitButtonName();
		}

		if( mSubmitButtonName == null || mSubmitButtonName.length() == 0 )
		{
			mSubmitButtonName = GuessSubmitButton();
		}
	}
	
	//--------------------------------------------------------
	private String SuppliedFieldValue( String fieldName, String formValue )
	{
		// Returns the form's value unless the supplied values hold an entry for this field, in
		// which case the resolved spec, even an empty one, replaces it.
		String value = formValue;
		
		if( mSuppliedFieldValues != null )
		{
			WfStringAdapter adapter = WfStringAdapter.Create(fieldName);
			ArrayList<WfHtmlLoginDataTextAndType> valueSpec = mSuppliedFieldValues.get( adapter );
			
			if( valueSpec != null )
			{
				value = ResolveSpec( valueSpec );
			}
		}
		
		return value;
	}
	
	//--------------------------------------------------------
	private String CalculatedValue( String name, String type, String value )
	{
		// Picks the value by trying type rules in a fixed order: hidden, email, tel, checkbox, the
		// chosen submit button, username, password, text and select. Each helper returns a value
		// for its own case and WfStringUtils.NullString() otherwise, and the next helper is tried
		// only while the result is null.
		String v = WfStringUtils.NullString();
		String vv;
		
		v = SuppliedFieldValue( name, value );
		
		if( v == null )
		{
			// A null becomes an empty string, so a matched hidden, tel, text or select field
			// yields "" rather than being omitted.
			v = "";
		}

		vv = HiddenValue( type, v );

		if( vv == null )
		{
			// An email field receives the username when one is set, otherwise the supplied or form
			// value.
			vv = EmailValue( type, mUsername != null ? mUsername : v );
			
			if( vv == null )
			{
				vv = TelValue( type, v );
				
				if( vv == null )
				{
					vv = CheckBoxValue( type, v );
					
					if( vv == null )
					{
						vv = SubmitValue( name, type, v );
						
						if( vv == null )
						{
							vv = UsernameValue( type );
							
							if( vv == null )
							{
								vv = PasswordValue( type );
								
								if( vv == null )
								{
									vv = TextValue( type, v );
						
									if( vv == null )
									{
										vv = SelectValue( type, v );
									}
								}
							}
						}
					}
				}
			}
		}
		
		return vv;
	}
	
	//--------------------------------------------------------
	private String UsernameValue( String type )
	{
		// type is never null here because FormElementType always returns a type.
		if( type.equalsIgnoreCase( htmlFormInputTypeValueText ) 
			||
			type.equalsIgnoreCase( htmlFormInputTypeValueEmail )
		  )
			return mUsername;
		else
			return WfStringUtils.NullString();
	}

	//--------------------------------------------------------
	private String PasswordValue( String type )
	{
		if( type.equalsIgnoreCase( htmlFormInputTypeValuePassword ) )
			return mPassword;
		else
			return WfStringUtils.NullString();
	}
	
	//--------------------------------------------------------
	private String HiddenValue( String type, String value )
	{
		if( type.equalsIgnoreCase( htmlFormInputTypeValueHidden ) )
			return value;
		else
			return WfStringUtils.NullString();
	}

	//--------------------------------------------------------
	private String TextValue( String type, String value )
	{
		if( type.equalsIgnoreCase( htmlFormInputTypeValueText ) )
			return value;
		else
			return WfStringUtils.NullString();
	}
	
	//--------------------------------------------------------
	private String SelectValue( String type, String value )
	{
		if( type.equalsIgnoreCase( htmlFormSelectTag ) )
			return value;
		else
			return WfStringUtils.NullString();
	}
	
	//--------------------------------------------------------
	private String EmailValue( String type, String value )
	{
		if( type.equalsIgnoreCase( htmlFormInputTypeValueEmail ) )
			return value;
		else
			return WfStringUtils.NullString();
	}

	//--------------------------------------------------------
	private String TelValue( String type, String value )
	{
		if( type.equalsIgnoreCase( htmlFormInputTypeValueTel ) )
			return value;
		else
			return WfStringUtils.NullString();
	}
	
	//--------------------------------------------------------
	private String CheckBoxValue( String type, String value )
	{
		// Checkboxes are always submitted as checked; one without a value sends "on", the value
		// HTML defines for a checked box without a value attribute.
		String vv = WfStringUtils.NullString();
		
		if( type.equalsIgnoreCase( htmlFormInputTypeValueCheckbox ) )
		{
			vv = value;
			
			if( vv == null || vv.length() == 0 )
				vv = "on"; // default value when check box is on
		}
		
		return vv;
	}

	//--------------------------------------------------------
	private String SubmitValue( String name, String type, String value )
	{
		String vv = WfStringUtils.NullString();
		
		// Only the chosen submit button contributes its value.
		if( mSubmitButtonName != null && mSubmitButtonName.equals(name) )
		{
			vv = value;
		}

		return vv;
	}
	
	//--------------------------------------------------------
	private void AddToSubmitBody( WfHtmlElement element ) throws WfException
	{
		// A null computed value omits the element entirely.
		String type = FormElementType( element );
		String name = element.GetAttribute( htmlFormInputNameAttr );
		String value = element.GetAttribute( htmlFormInputValueAttr );
		String v = CalculatedValue( name, type, value );

		if( v == null )
		{
			return;
		}
		
		// The "image" check is case-sensitive here, unlike the checks in
		// HandleElementOfSpecificType.
		if( type.equals( htmlFormInputTypeValueImage ) )
		{
			// An image input sends name.x and name.y click coordinates; with the made-up size of
			// 20, each becomes 10.
			AddImageToSubmitBody( name, v, "20", "20" ); // make up size 20x20
		}
		else
		{
			AddToSubmitBody( name, v );

			// The log body records the form's own value attribute, not the computed one, with
			// ***** when the form has none, so filled-in credentials stay out of it. Image inputs
			// are not logged.
			if( value == null )
				value = "*****";

			AddToSubmitBodyLog( name, value );
		}
	}

	//--------------------------------------------------------
	private void EvaluateSubmitButtonOnClick() throws WfException
	{
		// Applies the chosen button's onclick assignments before the body is built. For example,
		// "document.forms[0].lang.value='en'; document.forms[0].submit()" loses its spaces, is
		// split on ";", sets value="en" on the element named lang, and the submit call is ignored.
		if( mSubmitButtonName != null )
		{
			ArrayList<WfStringAdapter> statementsArray;
			WfStringAdapter adapter = WfStringAdapter.Create( mSubmitButtonName );
			// Lookup uses the name map filled during attribute parsing; a button without a name
			// attribute is not found.
			WfHtmlElement submitButtonElement = mElementsByName.get( adapter );
			
			if( submitButtonElement != null )
			{
				String onClickStatements = submitButtonElement.GetAttribute( htmlFormInputOnClickAttr );
				
				if( onClickStatements != null )
				{
					statementsArray = WfStringUtils.Split(WfStringUtils.RemoveSpacesAndControls(onClickStatements),";");
					EvaluateJsStatements( statementsArray );
				}
			}
		}
	}

	//--------------------------------------------------------
	private void EvaluateJsStatements( ArrayList<WfStringAdapter> statementsArray )
	{
		int size = statementsArray.size();
		WfStringAdapter adapter;

		for( int i = 0; i < size; i++ )
		{
			adapter = statementsArray.get(i);
			EvaluateJsStatement( adapter.GetValue() );
		}
	}

	//--------------------------------------------------------
	private String ElementAccessFromFormName( String formName )
	{
		// Builds the prefix for a named form, for example "document.login.".
		StringBuilder formElementRefSb = new StringBuilder( jsHtmlDomPageMemberAccess );
		formElementRefSb.append( formName ).append( jsHtmlMemberAccess );
	
		return formElementRefSb.toString();
	}

	//--------------------------------------------------------
	private int FormElementAccessExpression( String statement )
	{
		// Returns the index just past the form reference, or -1. For
		// "document.forms[0].lang.value='en'" the result is 18, the length of
		// "document.forms[0]."; a statement that uses the form's name matches only when the form
		// has a name attribute.
		int elementNameIndex = -1;
		
		if( statement.startsWith( jsHtmlDomForm0ElementAccess ) )
		{
			elementNameIndex = jsHtmlDomForm0ElementAccess.length();
		}
		else
		{
		    String formName = mForm.GetAttribute( htmlFormInputNameAttr );
		   
		    if( formName != null )
		    {
		    	String formElementRef = ElementAccessFromFormName( formName );
		    	
		    	if( statement.startsWith( formElementRef ) )
		    	{
		    		elementNameIndex = formElementRef.length();
		    	}
	     	}
		}
		
		return elementNameIndex;
	}
	
	//--------------------------------------------------------
	private int ElementAttributeAccessExpression( String statement, int start )
	{
		// Returns the index after the first dot that follows the element name; in the example
		// above, the dot after "lang" is at 22, giving 23. A dot inside an element name would
		// split it.
		int attributeNameIndex = statement.indexOf( jsHtmlMemberAccess, start );
		
		if( attributeNameIndex != -1 )
			attributeNameIndex += 1; // skip the member access dot
		
		return attributeNameIndex;
	}

	//--------------------------------------------------------
	private String QuotedValueWithQuotesRemoved( String statement, int start )
	{
		String value;
		// The value must start with a quote right after "=" and ends at the next matching quote;
		// backslash escapes are not honoured, and unquoted values such as variables give
		// WfStringUtils.NullString().
		char quote = statement.charAt( start );
		
		if( quote == '"' || quote == '\'' )
		{
			start++;
			int end = statement.indexOf( quote, start );
			
			if( end == -1 )
				value = WfStringUtils.NullString();
			else
				value = statement.substring( start, end );
		}
		else
			value = WfStringUtils.NullString();
			
		return value;
	}
	
	//--------------------------------------------------------
	private void AssignAttributeValue( String statement,
									   int elementNameIndex, int attributeNameIndex, int assignPosition )
	{
		// With the example statement, elementName is the substring from 18 to 22 ("lang"), the
		// attribute runs from 23 to the "=" at 28 ("value"), and the quoted value from 29 gives
		// "en". Elements not found by name are left unchanged.
		String elementName = statement.substring( elementNameIndex, attributeNameIndex - 1 );
		String attributName = statement.substring( attributeNameIndex, assignPosition );
		String value = QuotedValueWithQuotesRemoved( statement, assignPosition + 1 );
		WfStringAdapter adapter = WfStringAdapter.Create( elementName );
		WfHtmlElement element = mElementsByName.get( adapter );
		
		if( element != null )
			element.AddAttribute( attributName, value );
	}
	
	//--------------------------------------------------------
	private void EvaluateJsStatement( String statement )
	{
		// Only assignments written through a recognised form reference are applied; submit calls
		// and any other statement are silently ignored.
		if( !statement.endsWith( jsHtmlDomSubmitCall ) )
		{	
			int elementNameIndex = FormElementAccessExpression( statement );
	
			if( elementNameIndex != -1 )
			{
				int attributeNameIndex = ElementAttributeAccessExpression( statement, elementNameIndex );
				
				if( attributeNameIndex != -1 )
				{
					int assignPosition = statement.indexOf( jsOperatorAssign, attributeNameIndex );
					
					if( assignPosition != -1 )
					{
						AssignAttributeValue( statement,
											  elementNameIndex, attributeNameIndex, assignPosition );
					}
				}
			}
		}
	}
	
	//--------------------------------------------------------
	private boolean IsInputType( String input, String type )
	{
		// Case-insensitive comparison that returns false for a null input.
		if( input != null && input.equalsIgnoreCase( type ) )
			return true;
		else
			return false;
	}

	//--------------------------------------------------------
	private void AddToSubmitBody( String name, String value )
	{
		AddToSubmitBody( name, value, mSubmitBodySb );
	}

	//--------------------------------------------------------
	private void AddToSubmitBodyLog( String name, String value )
	{
		AddToSubmitBody( name, value, mSubmitBodyLogSb );
	}

	//--------------------------------------------------------
	private void AddToSubmitBody( String name, String value, StringBuilder submitBodySb )
	{
		// Pairs with a null name or value are dropped, so unnamed inputs are never submitted.
		if( name == null || value == null )
		{
			return;
		}
		
		// The "&" separator goes only between pairs, never before the first one.
		if( submitBodySb.length() > 0 )
		{
			submitBodySb.append( "&" );
		}
		
		String nameWithoutQuotes = name;
		String valueWithoutQuotes = value;

		// Name and value are both URL-encoded by WfHtmlUtil before being joined with "=".
		String UrlEncodedName = WfHtmlUtil.UrlEncode( nameWithoutQuotes );
		String UrlEncodedValue = WfHtmlUtil.UrlEncode( valueWithoutQuotes );
		submitBodySb.append( UrlEncodedName ).append( "=" ).append( UrlEncodedValue );
		
		// The debug line masks credentials through UrlEncodeLog.
		if( WfLog.mLevel >= 4 )
			WfLog.Debug( module, UrlEncodeLog( valueWithoutQuotes, UrlEncodedValue ) );
	}

	//--------------------------------------------------------
	private String ReplaceCreds( String str, String cred, String replacement )
	{
		// Replaces every non-overlapping occurrence from left to right. For example, "bob:bob1"
		// with cred "bob" becomes "UUUUU:UUUUU1": the first match is at 0, pos moves to 3, the
		// next match is at 4, pos moves to 7, and the tail "1" is appended.
		if( cred == null || cred.length() == 0 )
			return str;
		
		int pos = 0;
		int newPos;
		StringBuilder sb = new StringBuilder("");
		
		while( (newPos = str.indexOf( cred, pos )) != -1 )
		{
			sb.append( str.substring( pos, newPos )).append( replacement );
			pos = newPos + cred.length();
		}
		
		// An empty builder means nothing matched, so the string is returned unchanged.
		if( sb.length() > 0 )
		{
			sb.append( str.substring( pos ) );
			str = sb.toString();
		}
		
		return str;
	}

	//--------------------------------------------------------
	private String UrlEncodeLog( String str, String encoded )
	{
		// The username is masked first, then the password; if either was present, the encoded
		// output is withheld because it would reveal the credential in encoded form.
		String logStr = ReplaceCreds(ReplaceCreds( str, mUsername, "UUUUU" ), mPassword, "PPPPP");
		String logEnc = encoded;
		
		if( !str.equals( logStr ) )
			logEnc = "N/A (contains credentials)";
		
		StringBuilder sb = new StringBuilder( "url encode: " );
		sb.append( "input: " );
		sb.append( logStr );
		sb.append( ", " );
		sb.append( "output: " );
		sb.append( logEnc );
		
		return sb.toString();
	}
	
	//--------------------------------------------------------
	private void AddImageToSubmitBody( String name, String value, String width, String height )
	{
		// The coordinates are added before the image's own value, which is added only when
		// non-empty.
		AddClickCoordinateToSubmitBody( name, "x", width );
		AddClickCoordinateToSubmitBody( name, "y", height );
		
		if( value != null && value.length() > 0 )
		{
			AddToSubmitBody( name, value );
		}
	}
	
	//--------------------------------------------------------
	private void AddClickCoordinateToSubmitBody( String name, String coordName, String coordValue )
	{
		// The click point is half of the given size; for example, name "go" with size "20" adds
		// "go.x=10". The size must parse as an int, or Integer.parseInt throws
		// NumberFormatException.
		String clickCoord = WfStringUtils.NullString();
		
		if( coordValue == null )
			clickCoord = htmlFormInputDefaultCoord;
		else
		{
			int midCoord = Integer.parseInt( coordValue ) / 2;
			clickCoord = Integer.toString( midCoord );
		}

		StringBuilder coordNameSb = new StringBuilder( name );
		coordNameSb.append( "." ).append( coordName );
		AddToSubmitBody( coordNameSb.toString(), clickCoord );
	}
	
	//--------------------------------------------------------
	private String FormLog()
	{
		// Used only for debug logging of the form's name, action and method.
		WfHtmlElement form = mForm;
		StringBuilder sb = new StringBuilder( "Form: " );
		
		if( form == null )
		{
			sb.append( "null" );
		}
		else
		{
			String name = form.GetAttribute( htmlFormInputNameAttr );
			
			if( name != null )
			{
				sb.append( "name=" ).append( name );
			}
			
			String action = form.GetAttribute( htmlFormActionAttr );
			
			if( action != null )
			{
				sb.append( ", action=" ).append( action );
			}
			
			String method = form.GetAttribute( htmlFormMethodAttr );
			if( method != null )
			{
				sb.append( ", method=" ).append( method );
			}
		}
		
		return sb.toString();
	}
	
	//--------------------------------------------------------
	private String FormElementType( WfHtmlElement element )
	{
		// Returns the type attribute as written. A missing type means "select" for a tag spelled
		// exactly "select", and "text" for anything else.
		String elementType = element.GetAttribute( htmlFormInputTypeAttr );
		
		if( elementType == null )
		{
			if( element.Tag().equals( htmlFormSelectTag ) )
			{
				elementType = htmlFormSelectTag;
			}
			else
				elementType = htmlFormInputTypeValueText;
		}
		
		return elementType;
	}
	
	//--------------------------------------------------------
	private void HandleElementOfSpecificType( WfHtmlElement element )
	{
		String elementType;
		elementType = FormElementType( element );
		
		// A password field clears the accept-terms flag, since the page then asks for credentials;
		// after that the else-if chain goes on to count buttons.
		if( mIsAcceptTerms && IsInputType( elementType, htmlFormInputTypeValuePassword ) )
			mIsAcceptTerms = false; // submit screen w/text fields: login or signup
		else if( IsInputType( elementType, htmlFormInputTypeValueSubmit ) )
		{
			// Only the first element of each button kind has its name recorded; later ones just
			// raise the count.
			mSubmitButtonCount++;
			
			if( mSubmitButtonCount == 1 )
			{
				mFirstSubmitButtonName = element.GetAttribute( htmlFormInputNameAttr );
			}
		}
		else if( IsInputType( elementType, htmlFormInputTypeValueImage ) )
		{
			mImageButtonCount++;
			
			if( mImageButtonCount == 1 )
			{
				mFirstImageButtonName = element.GetAttribute( htmlFormInputNameAttr );
			}
		}
		else if( IsInputType( elementType, htmlFormInputTypeValueButton ) )
		{
			mPlainButtonCount++;
			
			if( mPlainButtonCount == 1 )
			{
				mFirstPlainButtonName = element.GetAttribute( htmlFormInputNameAttr );
			}
		}
	}
	
	//--------------------------------------------------------
	private void DecodeForm() throws WfException
	{
		// The first element decoded at the form's start index is the <form> tag itself.
		mHttpBodyIndex = mFormStartIndex;
		mForm = DecodeElement( ELEMENT_CONTENT.ET_IGNORE );
		
		if( WfLog.mLevel >= 4 )
			WfLog.Debug( module, FormLog() );

		// Every element up to the form's end is decoded; closing tags and non-input elements are
		// read and discarded, which keeps the cursor moving.
		while( mHttpBodyIndex < mFormEndIndex )
		{
			WfHtmlElement element = DecodeElement( ELEMENT_CONTENT.ET_IGNORE );
			
			if( IsFormElement( element ) )
			{
				if( WfLog.mLevel >= 4 )
					WfLog.Debug( module, element.ElementLog() );
				
				mElements.add( element );
				HandleElementOfSpecificType( element );
			}
		}
	}
	
	//--------------------------------------------------------
	private boolean IsFormElement( WfHtmlElement element )
	{
		// Only input and select tags, in any case, are collected.
		if( element != null )
		{
			String tag = element.Tag();
			
			if( tag.equalsIgnoreCase( htmlFormInputTag )
				||
				tag.equalsIgnoreCase( htmlFormSelectTag )
			  )
				return true;
		}
		
		return false;
	}

	//--------------------------------------------------------
	private enum ELEMENT_CONTENT { ET_KEEP, ET_IGNORE };
	/**
	 * Decodes the next element at or after the cursor: it skips comments and CDATA, skips "<" and
	 * "/" so closing tags decode under the element's name, reads the name, then parses attributes
	 * until the tag ends. It returns null when no tag remains, and it throws when the character
	 * after "<" cannot start a name, such as "!" outside a comment or CDATA.
	 */
	private WfHtmlElement DecodeElement( ELEMENT_CONTENT content ) throws WfException
	{
		SeekNextElement();
		
		if( mHttpBodyIndex >= mHtmlPageSize )
			return null;
		
		SkipTagStartDelimiters();
		
		// while decoding names we check for $ and ignore
		// those names later in decoding attributes
		String name = DecodeName();
		WfHtmlElement element = WfHtmlElement.Create( name );

		// A name containing a non-letter, such as "h1", is returned without its attributes, and
		// the cursor stays right after the name.
		if( IsNameUselessForSubmitBody( name ) )
		{
			return element;
		}

		ATTR_LIST_STATUS attrListStatus;
		
		do
		{
			attrListStatus = GetNextElementAttribute( element );
		}
		while( attrListStatus == ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES );

		// Content handling applies only after ">"; a "/>" ending or the page end means no content.
		if( attrListStatus == ATTR_LIST_STATUS.ALS_ELEMENT_CONTENT )
		{
			if( content == ELEMENT_CONTENT.ET_KEEP )
			{
				GetElementShortContent( element );
			}
			else // content == ELEMENT_CONTENT.ET_IGNORE
			{
				// used only with drop-down boxes: skips
				// over all options until the terminating </select>
				if( name.equals( htmlFormSelectTag ) )
				{
					// Skipping to </select> means option elements are never parsed, so a select
					// submits only its own value attribute or a supplied value.
					GoPastElementEndTag( element );
				}
			}
		}
		
		return element;
	}
	
	//--------------------------------------------------------
	private void GetElementShortContent( WfHtmlElement element ) throws WfException
	{
		// Finds the matching closing tag case-insensitively. For <a href="x">Login</a> with the
		// cursor after ">", the content is "Login" and the cursor moves past "</a>". Without a
		// closing tag the size is negative and nothing is kept.
		int contentEnd = IndexOfTagIgnoreCase( mHttpBodyIndex, element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES );
		int contentSize = contentEnd - mHttpBodyIndex;

		if( contentSize > 0 && contentSize < MAX_ELEMENT_CONTENT_LENGTH_TO_KEEP )
		{
			String content = mHtmlPage.substring( mHttpBodyIndex, contentEnd );
			element.SetContent( content );

			mHttpBodyIndex = contentEnd + ElementTag( element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES ).length();
		}
	}
	
	//--------------------------------------------------------
	private void GoPastElementEndTag( WfHtmlElement element ) throws WfException
	{
		int contentEnd = IndexOfTagIgnoreCase( mHttpBodyIndex, element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES );
		// Moves the cursor to just past the closing tag.
		mHttpBodyIndex = contentEnd + ElementTag( element.Tag(), TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES ).length();
	}

	//--------------------------------------------------------
	// advance mHttpBodyIndex to the beginning of the next tag
	
	private void SeekNextTag() throws WfException
	{
		// With no further "<", the cursor is set to the page size, which callers treat as the end
		// of the page.
		mHttpBodyIndex = mHtmlPage.indexOf( '<', mHttpBodyIndex );

		if( mHttpBodyIndex == -1 )
		{
			mHttpBodyIndex = mHtmlPageSize;
		}
	}
	
	//--------------------------------------------------------
	private void SeekNextElement() throws WfException
	{
		// Repeated because skipping a comment or CDATA leaves the cursor after its end marker
		// rather than on a tag.
		do
		{
			SeekNextTag();
		}
		while( SkippingComment() || SkippingCdata() );
	}
	
	//--------------------------------------------------------
	private boolean SkippingDelimitedSection( String startDelimiter, String endDelimiter ) throws WfException
	{
		// A section counts only when its start delimiter begins exactly at the cursor; one that is
		// never closed throws, and that fails the whole decode.
		if( mHtmlPage.indexOf( startDelimiter, mHttpBodyIndex ) == mHttpBodyIndex )
		{
			int startDelimiterIndex = mHttpBodyIndex;
			mHttpBodyIndex = mHtmlPage.indexOf( endDelimiter, mHttpBodyIndex );
			
			if( mHttpBodyIndex == -1 )
				throw new WfException( "SkippingComment: missing end of comment."  );
			
			mHttpBodyIndex += endDelimiter.length();
			
			if( WfLog.mLevel >= 4 )
			{
				StringBuilder sb = new StringBuilder("Found HTML comment: ");
				sb.append( mHtmlPage.substring( startDelimiterIndex, mHttpBodyIndex ) );
				
				if( WfLog.mLevel >= 4 )
					WfLog.Debug( module, sb.toString() );
			}
			
			return true;
		}
		
		return false;
	}
	
	//--------------------------------------------------------
	private boolean SkippingComment() throws WfException
	{
		// Skips an HTML comment that starts at the cursor.
		return SkippingDelimitedSection( "<!--",  "-->" );
	}

	//--------------------------------------------------------
	private boolean SkippingCdata() throws WfException
	{
		// Skips a CDATA section that starts at the cursor.
		return SkippingDelimitedSection( "<![CDATA[",  "]]>" );
	}

	//--------------------------------------------------------
	private enum ATTR_LIST_STATUS { ALS_MORE_ATTRIBUTES, ALS_ELEMENT_END, ALS_ELEMENT_CONTENT };
	/**
	 * Parses one attribute and reports whether more follow, the tag ended with "/>", or ">" opened
	 * content. Names are lowercased and values kept verbatim. For example, name=user> reads the
	 * unquoted value "user", which stops at ">", and the next call then sees ">" and returns
	 * ALS_ELEMENT_CONTENT.
	 */
	private ATTR_LIST_STATUS GetNextElementAttribute( WfHtmlElement element ) throws WfException
	{
		SkipSpaces();
		ATTR_LIST_STATUS attrListStatus = IsTagEnd();
		
		if( attrListStatus == ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES )
		{
			char delimiter;
			char ch;
			// Throws when the character here cannot start a name, as with a stray quote.
			String attributeName = DecodeName();
			String attributeValue;
			
			SkipSpaces();
			
			if( mHttpBodyIndex >= mHtmlPageSize )
				return ATTR_LIST_STATUS.ALS_ELEMENT_END;
			
			ch = mHtmlPage.charAt( mHttpBodyIndex );

			if( ch == '=' ) // name = value
			{
				attributeValue = WfStringUtils.NullString();

				++mHttpBodyIndex;
				
				if( mHttpBodyIndex >= mHtmlPageSize )
					return ATTR_LIST_STATUS.ALS_ELEMENT_END;
				
				// expecting attr here; go to next if no
				
				SkipSpaces();
	
				if( mHttpBodyIndex >= mHtmlPageSize )
					return ATTR_LIST_STATUS.ALS_ELEMENT_END;
	
				delimiter = mHtmlPage.charAt( mHttpBodyIndex );
				
				if( delimiter == '"' || delimiter == '\'' )
				{
					int start = mHttpBodyIndex;
					
					mHttpBodyIndex = start + 1;
					
					if( mHttpBodyIndex >= mHtmlPageSize )
						return ATTR_LIST_STATUS.ALS_ELEMENT_END;
					
					do
					{
						// Quotes preceded by a backslash are stepped over; when no closing quote
						// exists, indexOf gives -1, the cursor becomes 0, and the check further
						// down then ends the element.
						mHttpBodyIndex = mHtmlPage.indexOf( delimiter, mHttpBodyIndex ) + 1;
					}
					while( mHttpBodyIndex > 0 && mHtmlPage.charAt( mHttpBodyIndex-2 ) == '\\' );
					
					if( mHttpBodyIndex > 0 )
					{	
						attributeValue = mHtmlPage.substring( start + 1, mHttpBodyIndex - 1 );
					}
				}
				else // no delimiter ", use blanks or > instead
				{
					int start = mHttpBodyIndex;
					int end;
					
					while( true )
					{
						if( mHttpBodyIndex >= mHtmlPageSize )
							break;
						
						ch = mHtmlPage.charAt( mHttpBodyIndex );
						
						if( ch == '>' || Character.isWhitespace( ch ) )
						{
							break;
						}
						
						++mHttpBodyIndex;
					}
					
					end = mHttpBodyIndex;
					attributeValue = mHtmlPage.substring( start, end );
				}
				
				// Attributes whose names contain a non-letter, such as data-id, are parsed only to
				// be skipped.
				if( !IsNameUselessForSubmitBody( attributeName ) )
				{
					if( attributeValue != null )
					{
						String lowecaseName = attributeName.toLowerCase();
						element.AddAttribute( lowecaseName, attributeValue );
						
						// A name attribute registers the element for lookups by onclick evaluation
						// and by EvaluateSubmitButtonOnClick.
						if( lowecaseName.equals( htmlFormInputNameAttr ) )
						{
							mElementsByName.put( WfStringAdapter.Create( attributeValue ), element );
						}
					}
				}
				
				if( mHttpBodyIndex > 0 && mHttpBodyIndex < mHtmlPageSize )
					attrListStatus = ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES;
				else
					attrListStatus =  ATTR_LIST_STATUS.ALS_ELEMENT_END;
			}
			else if( IsLegalHtmlIdChar( ch ) ) // handle attribute names w/o assignment
			{
				attrListStatus = ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES;
			}
			else // expecting end of tag, or = 
			{
				// Anything other than ">" or "/>" at this point is malformed and aborts decoding.
				attrListStatus = IsTagEnd();

				if( attrListStatus == ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES )
					throw new WfException( "GetNextElementAttribute: Form decoding failed." );
			}
		}
		
		return attrListStatus;
	}
	
	//--------------------------------------------------------
	private ATTR_LIST_STATUS IsTagEnd()
	{
		// Two characters must remain, so a ">" that is the last character of the page counts only
		// as the element's end. The tag-end characters are consumed.
		if( mHttpBodyIndex + 1 >= mHtmlPageSize )
			return ATTR_LIST_STATUS.ALS_ELEMENT_END;
		
		char ch = mHtmlPage.charAt( mHttpBodyIndex );
		char ch1 = mHtmlPage.charAt( mHttpBodyIndex + 1 );

		if( ch == '/' && ch1 == '>' )
		{
			mHttpBodyIndex += 2;
			return ATTR_LIST_STATUS.ALS_ELEMENT_END;
		}
		else if( ch == '>' )
		{
			++mHttpBodyIndex;
			return ATTR_LIST_STATUS.ALS_ELEMENT_CONTENT;
		}
		else
			return ATTR_LIST_STATUS.ALS_MORE_ATTRIBUTES;
	}

	//--------------------------------------------------------
	private void SkipSpaces()
	{
		while( mHttpBodyIndex < mHtmlPageSize 
			   &&
			   Character.isWhitespace( mHtmlPage.charAt( mHttpBodyIndex ) ) )
		{
			++mHttpBodyIndex;
		}
	}
	
	//--------------------------------------------------------
	private boolean IsLegalHtmlIdChar( char ch )
	{
		// Characters allowed in tag and attribute names: any Unicode letter or digit, plus '_',
		// '-', ':' and '.'.
		return Character.isLetterOrDigit( ch ) 
			    || ch == '_' || ch == '-' || ch == ':' || ch == '.';
	}

	//--------------------------------------------------------
	private boolean IsNameUselessForSubmitBody( String name )
	{
		return (name == null || name.equals( NON_LETTER_NAME ));
	}

	//--------------------------------------------------------
	private String DecodeName() throws WfException
	{
		// Consumes every legal name character but keeps the name only while all of them are
		// letters; "onclick" stays as it is, while "data-x" or "h1" becomes NON_LETTER_NAME. An
		// empty name throws, and the cursor is left where it was.
		StringBuilder sb = new StringBuilder("");
		String name = WfStringUtils.NullString();
		boolean hasNonLetter = false;
		char ch = '?'; // initialize to suppress compile error
		
		while( mHttpBodyIndex < mHtmlPageSize )
		{
			ch = mHtmlPage.charAt( mHttpBodyIndex );
			
			if( !IsLegalHtmlIdChar( ch ) )
				break;

			if( !hasNonLetter )
			{
				sb.append( ch );
				
				if( !Character.isLetter( ch ) )
				{
					hasNonLetter = true;
				}
			}
			++mHttpBodyIndex;
		}
		
		if( hasNonLetter )
		{
			name = NON_LETTER_NAME;
		}
		else
		{
			name = sb.toString();
		}
		
		if( name.length() == 0 )
		{
			StringBuilder excpSb = new StringBuilder( "DecodeName: Name not found. Http body index=" );
			// The position reported is the one before the cursor.
			excpSb.append( (mHttpBodyIndex - 1) ).append( ", char=" ).append( ch );
			throw new WfException( excpSb.toString() );
		}
		
		return name;
	}
	
	//--------------------------------------------------------
	private void SkipTagStartDelimiters()
	{
		// Skipping "/" lets closing tags such as </td> decode as ordinary elements, which
		// DecodeForm then discards.
		if( mHttpBodyIndex < mHtmlPageSize && mHtmlPage.charAt( mHttpBodyIndex ) == '<' )
			++mHttpBodyIndex;
		if( mHttpBodyIndex < mHtmlPageSize && mHtmlPage.charAt( mHttpBodyIndex ) == '/' )
			++mHttpBodyIndex;
	}

	//--------------------------------------------------------
	public boolean UseHttpPostMethod()
	{
		// True only when the form's method is POST and no additional redirect URL took precedence.
		return mUseHttpPostMethod;
	}
	
	//--------------------------------------------------------
	public String SubmitUrl()
	{
		// Full submit URL after Decode; for GET it already carries the encoded parameters.
		return mSubmitUrl;
	}

	//--------------------------------------------------------
	public String SubmitUrlLog()
	{
		// Log-only variants of the URL and body, in which credentials are never written.
		return mSubmitUrlLog;
	}
	
	//--------------------------------------------------------
	public String SubmitBody()
	{
		return mSubmitBody;
	}
	
	//--------------------------------------------------------
	public String SubmitBodyLog()
	{
		return mSubmitBodyLog;
	}
	
	//--------------------------------------------------------
	private enum TAG_POS { TP_OPEN, TP_CLOSE };
	/**
	 * Gives "<" for an opening tag and "</" for a closing tag.
	 */
	private String LeadingTagNameDelimiter( TAG_POS tagPos )
	{
		return (tagPos == TAG_POS.TP_OPEN ? "<" : "</");
	}
	
	//--------------------------------------------------------
	private enum TAG_ATTR { TA_HAS_ATTRIBUTES, TA_NO_ATTRIBUTES };
	/**
	 * An opening tag with attributes is followed by a space and one without by ">"; a closing tag
	 * always ends with ">".
	 */
	private String TrailingTagNameDelimiter( TAG_POS tagPos, TAG_ATTR tagAttr )
	{
		return (tagPos == TAG_POS.TP_OPEN ? 
						(tagAttr == TAG_ATTR.TA_HAS_ATTRIBUTES ? " " : ">") : ">");
	}
	
	//--------------------------------------------------------
	private String ElementTag( String name, TAG_POS tagPos, TAG_ATTR tagAttr )
	{
		// Examples: "<form " with attributes, "<form>" without them, and "</form>" for a closing
		// tag.
		String tagStart = LeadingTagNameDelimiter( tagPos );
		String tagNameDelimiter = TrailingTagNameDelimiter( tagPos, tagAttr );
		
		return tagStart + name + tagNameDelimiter;
	}
	
	//--------------------------------------------------------
	private int IndexOfTagIgnoreCase( int httpBodyIndex, String name, TAG_POS tagPos, TAG_ATTR tagAttr )
	{
		// Returns the index of the next tag matching the searched form case-insensitively, or -1.
		// The space variant does not match a tag name followed by a tab or newline.
		String searchString = ElementTag( name, tagPos, tagAttr );
		String tagStart = LeadingTagNameDelimiter( tagPos );
		int searchedIndex = -1;
		
		while( true )
		{
			if( (searchedIndex = mHtmlPage.indexOf( tagStart, httpBodyIndex )) == -1 )
			{
				break;
			}

			int startIndex = searchedIndex;
			int endIndex = searchedIndex + searchString.length();

			// At least one character must follow the match, so a tag that ends exactly at the page
			// end is not found.
			if( endIndex >= mHtmlPageSize )
			{
				searchedIndex = -1;
				break;
			}
			
			String toCompare = mHtmlPage.substring( startIndex, endIndex );
			
			if( searchString.equalsIgnoreCase( toCompare ) )
			{
				break;
			}
			
			// Resumes one character after this "<" so overlapping candidates are still checked.
			httpBodyIndex = startIndex + 1;
		}
		
		return searchedIndex;
	}
	
	//--------------------------------------------------------
	private boolean FormBodyFound()
	{
		// A form starting at index 0 is not counted as found.
		return ( mFormStartIndex > 0 && mFormEndIndex > 0 );
	}
	
	//--------------------------------------------------------
	// skip all html decoding by invoking this before SeekNextElement
	// note: a failure here might be ok and recovered from later

	private void CheckForBaseUrl()
	{
		// Only a <base> tag with attributes is looked for, starting from the cursor, which is
		// still 0 when Decode calls this.
		int baseUrlIndex = IndexOfTagIgnoreCase( mHttpBodyIndex, htmlBaseTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES );
		
		if( baseUrlIndex != -1 )
		{
			mHttpBodyIndex = baseUrlIndex;
			
			try
			{
				// A parse failure leaves mHtmlBaseUrl unset and is not reported.
				mBase = DecodeElement(ELEMENT_CONTENT.ET_IGNORE);
				mHtmlBaseUrl = CalculateBaseUrl();
			}
			catch( WfException ex )
			{
				// no base URL found
			}
		}
	}

	//--------------------------------------------------------
	private String CalculateBaseUrl()
	{
		// Returns the base element's href attribute.
		return mBase == null ? WfStringUtils.NullString() :
			   	   mBase.GetAttribute( htmlBaseHrefAttr );
	}
	
	//--------------------------------------------------------
	// skip all html decoding by invoking this before SeekNextElement
	// note: a failure here might be ok and recovered from later

	private void CheckForImmediateSubmit()
	{
		// Searches for a <body> tag with attributes from the cursor left by CheckForBaseUrl; a
		// parse failure leaves the immediate-submit flag false.
		int bodyStartIndex = IndexOfTagIgnoreCase( mHttpBodyIndex, htmlBodyTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES );
		
		if( bodyStartIndex != -1 )
		{
			mHttpBodyIndex = bodyStartIndex;
			
			try
			{
				mBody = DecodeElement(ELEMENT_CONTENT.ET_IGNORE);
				mIsImmediateSubmit = CalculateImmediateSubmit();
			}
			catch( WfException ex )
			{
				// no immediate submit found
			}
		}
	}

	//--------------------------------------------------------
	private boolean CalculateImmediateSubmit()
	{
		// Only the last statement of onload is checked, after its spaces are removed. It must
		// start with "redirect()", or start with "document." and end with ".submit()"; for
		// example, onload="init();document.login.submit()" returns true.
		if( mBody != null )
		{
			String onLoadScript = mBody.GetAttribute( htmlBodyOnLoadAttr );
			
			if( onLoadScript != null )
			{
				ArrayList<WfStringAdapter> jsStatements = WfStringUtils.Split( onLoadScript, ";" );
				
				if( jsStatements != null )
				{
					int size = jsStatements.size();

					if( size != 0 )
					{
						String lastStatementNoSpaces;
						WfStringAdapter lastStatementAdapter = jsStatements.get( size - 1 );
						 
						lastStatementNoSpaces = WfStringUtils.RemoveSpacesAndControls( lastStatementAdapter.GetValue() );
						
						if( lastStatementNoSpaces.startsWith( jsHtmlDomRedirectCall ) 
							||
							(lastStatementNoSpaces.startsWith( jsHtmlDomPageMemberAccess ) &&
							 lastStatementNoSpaces.endsWith( jsHtmlDomSubmitCall ))
						  )
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	//--------------------------------------------------------
	private boolean FormInPage()
	{
		if( !FormBodyFound() )
		{
			// "<form " with attributes is preferred, and a bare "<form>" is tried only when none
			// is found.
			mFormStartIndex = IndexOfTagIgnoreCase( mHttpBodyIndex, htmlFormTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_HAS_ATTRIBUTES );
			if( mFormStartIndex == -1 )
			{
				mFormStartIndex = IndexOfTagIgnoreCase( mHttpBodyIndex, htmlFormTag, TAG_POS.TP_OPEN, TAG_ATTR.TA_NO_ATTRIBUTES );
			}
			// When no form start was found, the -1 start makes String.indexOf search from index 0.
			mFormEndIndex = IndexOfTagIgnoreCase( mFormStartIndex, htmlFormTag, TAG_POS.TP_CLOSE, TAG_ATTR.TA_NO_ATTRIBUTES );
			
			// A form with no closing tag runs to the end of the page.
			if( mFormStartIndex >= 0 && mFormEndIndex == -1 )
				mFormEndIndex = mHtmlPage.length(); // incomplete forms to end of page
			
			// Any form found first marks the page as accept-terms; HandleElementOfSpecificType
			// clears this when it meets a password field.
			if( FormBodyFound() )
				mIsAcceptTerms = true;
		}
		
		if( WfLog.mLevel >= 4 )
			WfLog.Debug( module, "FormInPage: " + (FormBodyFound() ? "true" : "false") + ", start=" + mFormStartIndex + ", end=" + mFormEndIndex );
		
		return FormBodyFound();
	}

	//--------------------------------------------------------
	public boolean IsAcceptTerms()
	{
		// the accept page is not an authorization page
		return mIsAcceptTerms && !mIsImmediateSubmit;
	}
	
	//--------------------------------------------------------
	public boolean IsImmediateSubmit()
	{
		// True when the body's onload ends in a redirect or submit call, as judged by
		// CalculateImmediateSubmit.
		return mIsImmediateSubmit;
	}

	//--------------------------------------------------------
	public String GetHtmlPage()
	{
		// After Decode this returns the value that FreeResources put in place of the page text.
		return mHtmlPage;
	}

	//--------------------------------------------------------
	public int GetHttpBodyIndex()
	{
		// Cursor position where the last parse stopped.
		return mHttpBodyIndex;
	}

	//--------------------------------------------------------
	public ArrayList<WfStringAdapter> AdditionalRedirectUrls()
	{
		// Holds at most one URL, resolved in Construct, or null.
		return mAdditionalRedirectUrls;
	}

	//--------------------------------------------------------
	public boolean NotExpectingUserInput()
	{
		return mNotExpectingUserInput;
	}

	//--------------------------------------------------------
	public String HtmlBaseUrl()
	{
		// Null unless a <base> tag with attributes was found and parsed.
		return mHtmlBaseUrl;
	}

	//--------------------------------------------------------
	public String Cookie()
	{
		// Resolved cookie from the login data, or null when none resolved to non-empty text.
		return mCookie;
	}
	
}
