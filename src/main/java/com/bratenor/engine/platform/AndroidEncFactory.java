package com.bratenor.engine.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.content.Context;

import com.bratenor.enc.WfEncFactoryItf;

/**
 * Encryption of the core's data at rest (WfEncGlobals): AES-256 in GCM mode, with a key that the app
 * makes at random the first time it is needed and keeps in its private files folder. Each Encrypt
 * picks a fresh 12-byte IV; the output is the IV followed by the ciphertext and its 16-byte tag, so
 * Decrypt also detects data that was altered or made with another key.
 */
public class AndroidEncFactory implements WfEncFactoryItf
{
	static final String KEY_FILE_NAME = "wf_data.key";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int KEY_BITS = 256;
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final File m_keyFile;
	private final SecureRandom m_random = new SecureRandom();
	private SecretKey m_key;

	public AndroidEncFactory(Context ctx)
	{
		m_keyFile = new File(ctx.getFilesDir(), KEY_FILE_NAME);
	}

	@Override
	public byte[] Encrypt(byte[] plain) throws IOException
	{
		byte[] iv = new byte[IV_LENGTH];
		m_random.nextBytes(iv);
		try
		{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
			byte[] sealed = cipher.doFinal(plain);
			byte[] out = new byte[IV_LENGTH + sealed.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
			return out;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("Encryption failed", e);
		}
	}

	@Override
	public byte[] Decrypt(byte[] encrypted) throws IOException
	{
		if (encrypted.length < IV_LENGTH + TAG_BITS / 8)
			throw new IOException("Encrypted data too short: " + encrypted.length + " bytes");
		try
		{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, encrypted, 0, IV_LENGTH));
			return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("Decryption failed", e);
		}
	}

	/**
	 * Reads the key file, or makes the key and writes it (through a temporary file, so a key file
	 * is never half written).
	 */
	private synchronized SecretKey key() throws IOException, GeneralSecurityException
	{
		if (m_key != null)
			return m_key;
		if (m_keyFile.isFile())
		{
			byte[] raw = new byte[KEY_BITS / 8];
			InputStream in = new FileInputStream(m_keyFile);
			try
			{
				int done = 0;
				int n;
				while (done < raw.length && (n = in.read(raw, done, raw.length - done)) > 0)
					done += n;
				if (done != raw.length || in.read() >= 0)
					throw new IOException("Bad key file " + m_keyFile);
			}
			finally
			{
				in.close();
			}
			m_key = new SecretKeySpec(raw, "AES");
			return m_key;
		}
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(KEY_BITS, m_random);
		SecretKey key = generator.generateKey();
		File dir = m_keyFile.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Cannot create " + dir);
		File tmp = new File(dir, KEY_FILE_NAME + ".tmp");
		OutputStream out = new FileOutputStream(tmp, false);
		try
		{
			out.write(key.getEncoded());
		}
		finally
		{
			out.close();
		}
		if (!tmp.renameTo(m_keyFile))
			throw new IOException("Cannot store key file " + m_keyFile);
		m_key = key;
		return m_key;
	}
}
