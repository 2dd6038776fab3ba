package unnamed;

/**
 * A lookup in the "B_" volumes, using the key as typed.
 */
public final class DirectLookup extends VolumeReader
{
	/**
	 * Loaded once per class when the class is first used, and shared by every key lookup in the
	 * "B_" volumes.
	 */
	private static final String[] keys = loadIndex( "B_" );

	
	/**
	 * Constructor.
	 * @param key the key to look up.
	 */
	public DirectLookup( String key )
	{
		super( "B_", key, keys );
	}

	/**
	 * Constructor.
	 * @param volume the index volume id.
	 */
	public DirectLookup( char volume )
	{
		super( "B_", volume );
	}
}
