package com.bratenor.dtct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratenor.dtct.html.WfHtmlLoginPageDecoder;

import org.junit.Test;

/**
 * WfHtmlLoginPageDecoder on a page of each form kind it knows: a login form, an accept-terms form,
 * an image button and a drop-down (select) set by the submit button's onclick.
 */
public class WfHtmlLoginPageDecoderTest
{
	private static final String PAGE_URL = "http://portal.example/welcome?ap=1";

	private static WfHtmlLoginPageDecoder Decode(String page, String user, String password)
	{
		WfHtmlLoginPageDecoder decoder = WfHtmlLoginPageDecoder.Create("Stand-in Hotspot", page, PAGE_URL, null);
		decoder.SetCredentials(user, password, "standin.example");
		assertTrue(decoder.Decode());
		return decoder;
	}

	@Test
	public void LoginFormGetsTheCredentials()
	{
		WfHtmlLoginPageDecoder decoder = Decode("<html><body>"
				+ "<FORM name=\"login\" action=\"/login\" method=\"POST\">"
				+ "<input type=\"text\" name=\"username\">"
				+ "<input type=\"password\" name=\"password\">"
				+ "<input type=\"hidden\" name=\"zone\" value=\"lobby\">"
				+ "<input type=\"submit\" name=\"go\" value=\"Log in\">"
				+ "</FORM></body></html>", "alice@home", "s3cret&");

		assertFalse(decoder.IsAcceptTerms());
		assertTrue(decoder.UseHttpPostMethod());
		assertEquals("/login", decoder.SubmitUrl());
		assertEquals("username=alice%40home&password=s3cret%26&zone=lobby&go=Log+in", decoder.SubmitBody());
		assertEquals("username=*****&password=*****&zone=lobby&go=Log+in", decoder.SubmitBodyLog());
	}

	@Test
	public void EmailUserFieldGetsTheUsername()
	{
		WfHtmlLoginPageDecoder decoder = Decode("<html><body><form action=\"/login\" method=\"post\">"
				+ "<input type=\"email\" name=\"mail\">"
				+ "<input type=\"password\" name=\"pw\">"
				+ "</form></body></html>", "alice@home", "s3cret");

		assertEquals("mail=alice%40home&pw=s3cret", decoder.SubmitBody());
	}

	@Test
	public void AcceptTermsFormKeepsItsValues()
	{
		WfHtmlLoginPageDecoder decoder = Decode("<html><head><base href=\"http://terms.example/\"></head>"
				+ "<body><form action=\"accept.php\" method=\"post\">"
				+ "<input type=hidden name=accept value=yes>"
				+ "<input type=\"checkbox\" name=\"agree\">"
				+ "<input type=\"submit\" name=\"ok\" value=\"I agree\">"
				+ "<input type=\"submit\" name=\"no\" value=\"No thanks\">"
				+ "</form></body></html>", null, null);

		assertTrue(decoder.IsAcceptTerms());
		assertFalse(decoder.IsImmediateSubmit());
		assertEquals("http://terms.example/", decoder.HtmlBaseUrl());
		assertEquals("accept.php", decoder.SubmitUrl());
		assertEquals("accept=yes&agree=on&ok=I+agree", decoder.SubmitBody());
	}

	@Test
	public void ImageButtonSubmitsItsClickCoordinates()
	{
		WfHtmlLoginPageDecoder decoder = Decode("<html><body><form action=\"go.cgi\">"
				+ "<input type=\"hidden\" name=\"a\" value=\"1\">"
				+ "<input type=\"image\" name=\"enter\" src=\"go.png\">"
				+ "</form></body></html>", null, null);

		assertTrue(decoder.IsAcceptTerms());
		assertFalse(decoder.UseHttpPostMethod());
		assertEquals("go.cgi?a=1&enter.x=10&enter.y=10", decoder.SubmitUrl());
		assertEquals("", decoder.SubmitBody());
	}

	@Test
	public void SelectTakesTheValueTheSubmitButtonsOnclickAssigns()
	{
		WfHtmlLoginPageDecoder decoder = Decode("<html><body><form action=\"/connect\" method=\"post\">"
				+ "<select name=\"plan\"><option value=\"free\">Free</option><option value=\"paid\">Paid</option></select>"
				+ "<input type=\"text\" name=\"user\">"
				+ "<input type=\"password\" name=\"pw\">"
				+ "<input type=\"submit\" name=\"go\" value=\"Go\""
				+ " onclick=\"document.forms[0].plan.value='paid'; document.forms[0].submit()\">"
				+ "</form></body></html>", "alice", "s3cret");

		assertFalse(decoder.IsAcceptTerms());
		assertEquals("plan=paid&user=alice&pw=s3cret&go=Go", decoder.SubmitBody());
	}

	@Test
	public void PageWithoutFormIsNotALoginPage()
	{
		WfHtmlLoginPageDecoder decoder = WfHtmlLoginPageDecoder.Create("Stand-in Hotspot",
				"<html><body>You are logged in.</body></html>", PAGE_URL, null);
		decoder.SetCredentials("alice", "s3cret", "standin.example");

		assertFalse(decoder.Decode());
	}

	@Test
	public void OnloadSubmitIsAnImmediateSubmit()
	{
		WfHtmlLoginPageDecoder decoder = Decode("<html><body onload=\"document.f.submit()\">"
				+ "<form name=\"f\" action=\"/auto\" method=\"post\"><input type=\"hidden\" name=\"t\" value=\"9\"></form>"
				+ "</body></html>", null, null);

		assertTrue(decoder.IsImmediateSubmit());
		assertFalse(decoder.IsAcceptTerms());
		assertEquals("t=9", decoder.SubmitBody());
	}
}
