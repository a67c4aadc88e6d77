package wefi.cl;

/**
 * Response to the access request: the server address to talk to next, the talk delay and the UXT report address.
 */
public class ResAccessV10 extends ResponseV10
{
	private static final long serialVersionUID = 1L;

	private String host;
	private int port;
	private int encryptedPort;
	private String path;
	private long delay;
	private String uxtHost;
	private int uxtPort;
	private String uxtPath;

	public String getHost()
	{
		return this.host;
	}

	public int getPort()
	{
		return this.port;
	}

	public int getEncryptedPort()
	{
		return this.encryptedPort;
	}

	public String getPath()
	{
		return this.path;
	}

	public long getDelay()
	{
		return this.delay;
	}

	public String getUxtHost()
	{
		return this.uxtHost;
	}

	public int getUxtPort()
	{
		return this.uxtPort;
	}

	public String getUxtPath()
	{
		return this.uxtPath;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setEncryptedPort(int encryptedPort)
	{
		this.encryptedPort = encryptedPort;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setDelay(long delay)
	{
		this.delay = delay;
	}

	public void setUxtHost(String uxtHost)
	{
		this.uxtHost = uxtHost;
	}

	public void setUxtPort(int uxtPort)
	{
		this.uxtPort = uxtPort;
	}

	public void setUxtPath(String uxtPath)
	{
		this.uxtPath = uxtPath;
	}
}
