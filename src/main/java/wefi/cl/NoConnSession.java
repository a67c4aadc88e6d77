package wefi.cl;

/**
 * Behaviour report record of a time span without any connection.
 */
public class NoConnSession extends BaseSession
{
	private static final long serialVersionUID = 1L;
}
