package com.bratenor.core.loc;

import com.bratenor.core.CoreFactory;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *   Covers the globe, divided to squares - tiles, TILES_PER_DEGREE tiles per degree.
 * 
 *   This class holds the tiles around locations where WiFi internet was verified.
 *   The tiles are used to tell when a given point is near such a location.
 *   
 *   " Neighborhood " is defined as marked tiles up to CLOSE_TO_FAVORITE meters from a given point.
 *     The computation is done by computing tiles around the given point, up to CLOSE_TO_FAVORITE meters away.
 *  </pre>    
 */
public class WfWiFiTileLocalCache implements WfLocationMgrObserverItf
{
  private WfWiFiTile mTileKey; // Used as cursor for searching the hash map
  private int         mDigitsPerTile;
  private HashMap<WfWiFiTile,Integer> mTheMap;
  // A marked tile is represented by an item in this map, with MARKED as its value.
  // Unmarked tiles have no item with their contents.
  // mark tiles by calling MarkContainingTile
  private Integer MARKED;
  
  private double mDegreePerTile; // Size of tile
  private double mTileHeight;    // Number of meters in latitude of tile
  private int        mLastAccuracy = 1;
  private int        mDecimalAccuracyFactor; // 10 to the power of NUM_DECIMAL_DIGITS
  private WfCoordinates mLastCached;  // Location around which we last marked tiles as favorite. For optimization.
  private int      mProximityRadiusMeters; // How close should a tile be to be considered ( port of ) neighborhood
  private int        mReducedCacheSize; // Size of cache, after reduction (e.g. 3/4)
  private String     mFilename;      // For load and save
  private TimeFactoryItf mTimeFactory;
  
  private final static String module = "WfWiFiTileLocalCache";
  private final static int    CURRENT_FILE_VERSION = 0xAA0002; // File format version
  private final static int CACHE_SIZE_MAX = 1000;
  /**
   * With CACHE_SIZE_MAX at 1000 this gives a reduced size of 1000 * 75 / 100 = 750.
   */
  private final static int CACHE_SIZE_REDUCTION_PERCENTAGE = 75;
  // Tiles are translated to indices, relative to origin (0 degrees latitude, 0 degrees longitude) .
  // We need the index to have the correct sign 'naturally' in order for inter tiles comparison to produce correct results.
  // Sign is given by the half of the world in which the tile is located
  // Latitude:  possitive -  north
  //            negative -  south
  // Longitude: possitive - east
  //            negative -  west
  private static final int NUM_DECIMAL_DIGITS = 3; // Number of digits for decimal portion, in tile index (thousandths of a degree)
  private final static int CLOSE_TO_FAVORITE = 700; // when tile is less than this away from last location, we consider wifi potential
  
  /**
   * This sentinel equals no real tile index. Indices are in thousandths of a degree, within about
   * ±180000, so the first IsWiFiPotential call always computes.
   */
  private int      mLastTileIndexLat = 999999999;
  private int      mLastTileIndexLon = 999999999;
  private boolean mLastResponse = false;

  enum TWftState { WFT_IDLE, WFT_WIFI_REQUIRES_LOCATION, WFT_WIFI_HAS_LOCATION};
  private TWftState mState = TWftState.WFT_IDLE;

  private final static int TILES_PER_DEGREE = 500;
  
  /**
   * Creation is two-phase. The constructor only sets fields, and Construct, which can throw,
   * builds the map, loads the file and registers with the location manager.
   */
  public static WfWiFiTileLocalCache  Create(String filename, int proximityRadiusMeters) throws WfException
  {
    WfWiFiTileLocalCache self = new WfWiFiTileLocalCache(filename, proximityRadiusMeters);
    self.Construct();
    return self;
  }

  private WfWiFiTileLocalCache(String filename, int proximityRadiusMeters) 
  {
    mFilename = filename;
    mProximityRadiusMeters = proximityRadiusMeters;
    mDecimalAccuracyFactor = 1;
    MARKED = new Integer(1);
    for( int i = NUM_DECIMAL_DIGITS; i > 0; --i )
    {
      mDecimalAccuracyFactor *= 10; // 10, 100 ...
    }
    // With 3 decimal digits the factor is 1000, so each tile spans 1000 / 500 = 2 index units, or
    // 0.002 degrees.
    mDigitsPerTile = mDecimalAccuracyFactor / TILES_PER_DEGREE; // Help us convert decimal digits to tile indices
    // Size the cache is reduced to once it exceeds CACHE_SIZE_MAX
    mReducedCacheSize = CACHE_SIZE_MAX * CACHE_SIZE_REDUCTION_PERCENTAGE / 100;
  }
  
  private void Construct() throws WfException
  {
    mTheMap = new HashMap<WfWiFiTile,Integer>();
    mTileKey = WfWiFiTile.Create(0,0,0,0L); // target key for searches
    // TILES_PER_DEGREE must divide 10^NUM_DECIMAL_DIGITS exactly so that mDigitsPerTile is an
    // exact integer. 500 into 1000 gives 2, whereas 300 would leave a remainder.
    if (TILES_PER_DEGREE > mDecimalAccuracyFactor || (mDecimalAccuracyFactor % TILES_PER_DEGREE) != 0)
    {
      throw new WfException( "Illegal tilesPerDegree: " + TILES_PER_DEGREE + 
                             ". Value must be positive, no more than " + mDecimalAccuracyFactor + 
                             " and it must divide " + mDecimalAccuracyFactor + 
                             " without a remainder");
   }
    mDegreePerTile = 1.0/TILES_PER_DEGREE;
    mTimeFactory = TimeGlobals.GetFactory();
    mTileHeight = TileHeight();
    // Load needs mTheMap and mDecimalAccuracyFactor set first. Registering as observer comes last,
    // so no location report can mark tiles before the file's tiles are loaded.
    Load();
    if( WfLog.mLevel >= 5 )
    {
      WfLog.Noise(module,TilesListLog());
    }
    RegisterAsLocationObserver();
  }
  
  public boolean  IsWiFiPotential(WfCoordinates location, int locationAccuracy)
  {
    // Accuracy is clamped to 1..1000 meters before it is stored in mLastAccuracy. The lower bound
    // keeps the ratio in SimilarAccuracy from dividing by zero.
    if( locationAccuracy <= 0 )
    {
      locationAccuracy = 1; // for output
    }
    if( locationAccuracy > 1000 )
    {
      locationAccuracy = 1000;
    }
    final boolean response;
    synchronized(this)
    {
      final int tileIndexLat = TileDimIndex( location.GetLatitude() );
      final int tileIndexLon = TileDimIndex( location.GetLongitude() );
      if( WfLog.mLevel >= 5 )
      {
        WfLog.Noise(module, 
                    "IsWiFiPotential: " + location.GetLatitude() + "(" + tileIndexLat + ")," + 
                                          location.GetLongitude() + "(" + tileIndexLon + ")," + 
                                          locationAccuracy );
      }
      // A query in the same tile with a similar accuracy as the last one reuses mLastResponse
      // without scanning. DoMarkAdjacentTiles resets mLastTileIndexLat after new marks, which
      // forces the next query to rescan.
      if( (mLastTileIndexLat == tileIndexLat) && 
          (mLastTileIndexLon == tileIndexLon) &&
          (SimilarAccuracy( locationAccuracy )) )
      {
        if( WfLog.mLevel >= 5 )
        {
          WfLog.Noise(module, "Same as last query, return same response: " + mLastResponse );
        }
        return mLastResponse;
      }
      mLastTileIndexLat = tileIndexLat;
      mLastTileIndexLon = tileIndexLon;
      mLastAccuracy = locationAccuracy;
      mLastResponse = IsMarkedNearBy(location, locationAccuracy);
      response = mLastResponse;
    } // synchronized
    if( WfLog.mLevel >= 5 )
    {
      WfLog.Noise(module, "Returning: " + response );
    }
    return response;
  }


  public void SetWiFiInternetVerified()
  {
    boolean requiresLocation;
    synchronized(this)
    {
      // Moves IDLE to REQUIRES_LOCATION but leaves HAS_LOCATION as it is, so a repeated
      // verification on the same connection does not mark tiles again. Only SetWiFiDisconnected
      // returns the state to IDLE.
      if( mState != TWftState.WFT_WIFI_HAS_LOCATION )
      {
        mState = TWftState.WFT_WIFI_REQUIRES_LOCATION;
      }
      requiresLocation = mState == TWftState.WFT_WIFI_REQUIRES_LOCATION;
    }
    // the tiles are marked from the next location report: the platform is asked for one
    if( requiresLocation )
    {
      ((WfLocationMgr) CoreFactory.GetLocationMgr()).PollLocation();
    }
  }

  public void SetWiFiDisconnected()
  {
    synchronized(this)
    {
      mState = TWftState.WFT_IDLE;
    }
  }
  
//=========================================================================
//=== Location Manager related methods for implementing WfLocationMgrObserverItf
//=========================================================================
/**
 * Called by Location manager, for each new location report it gets.
 * Marks the tiles around the reported location, once WiFi internet was verified.
 */
  @Override
  public void LocationMgr_OnLocationReportReceived( long timestamp, double latitude, double longitude, 
                                                    int accuracyMeters, TLocationSource locationSource, 
                                                    boolean speedAvailable, float speed, float bearing )
  {
    synchronized(this)
    {
      // Tiles are marked from only the first location report after WiFi internet is verified.
      // Later reports are ignored until the state goes back to IDLE and is set again.
      if( mState == TWftState.WFT_WIFI_REQUIRES_LOCATION )
      {
        WfCoordinates location = WfCoordinates.Create(latitude, longitude);
        MarkAdjacentTiles( location, accuracyMeters );
        mState = TWftState.WFT_WIFI_HAS_LOCATION;
      }
    } // synchronized( this )
  } 
  
//=========================================================================
//== End of location manager related code ================================
//=========================================================================

  
  private boolean IsMarkedNearBy(WfCoordinates location, int locationAccuracy) 
  {
    boolean result = false;
    final double latitude = location.GetLatitude();
    // Above 85 degrees north or south the answer is false without scanning. MarkAdjacentTiles
    // skips the same band, so no tile there is marked.
    if( (latitude < -85.0) || (latitude > 85.0 ) )
    {
      // No need to check if latitude is almost top of the poles
      // Reason: here longitudes are very close and there is very little use in this mechanism
      result = false;
    }
    else if (locationAccuracy > 2*CLOSE_TO_FAVORITE)
    {
      result = false;   // Don't go that wide
    }
    else
    {
      final double metersPerLatitude  = WfEarthUtils.metersPerLatitude();
      final double metersPerLongitude = WfEarthUtils.metersPerLongitude(latitude);
      final double tileWidth = metersPerLongitude / TILES_PER_DEGREE;   // meters per tile in longitude
      final double tileHeight = metersPerLatitude / TILES_PER_DEGREE;   // meters per tile in latitude
      // Tile width shrinks with latitude, so more tiles are scanned east-west than north-south. If
      // a degree of latitude is about 111,000 m, a tile is about 222 m tall and numTilesAwayY =
      // (int)(700/222)+1 = 4, which scans 9 rows.
      final int numTilesAwayX = (int)(CLOSE_TO_FAVORITE / tileWidth)+1; // for square margins, a few meters extra
      final int numTilesAwayY = (int)(CLOSE_TO_FAVORITE / tileHeight)+1; // for square margins, a few meters extra
      result = AnyNearByTileMarked( location, numTilesAwayX, numTilesAwayY );
    } // else - need to do the real computation
    return result;
  }
  
  /**
   * Accuracies count as similar if both are below the tile height, or if the larger is less than
   * 1.5 times the smaller. For example, 100 vs 140 is similar, but 100 vs 150 is not.
   */
  private boolean SimilarAccuracy(int currentAccuracy)
  {
    boolean result = true;
    if( (currentAccuracy < mTileHeight) && (mLastAccuracy < mTileHeight) )
    {
      // both accuracies < tile size
    }
    else
    {
      final double ratio;
      if( currentAccuracy > mLastAccuracy )
      {
        ratio = (double)currentAccuracy / (double)mLastAccuracy;
      }
      else
      {
        ratio = (double)mLastAccuracy / (double)currentAccuracy;
      }
      if ( ratio < 1.5 )
      {
        
      }
      else
      {
        result = false;  
      }
    }
    return result;
  }
  
  private double TileHeight()
  {
    return WfEarthUtils.metersPerLatitude() / TILES_PER_DEGREE; 
  }
  
  private void  RegisterAsLocationObserver() throws WfException
  {
    final WfLocationMgrItf locationMgr = CoreFactory.GetLocationMgr();
    if( locationMgr == null )
    {
      throw( new WfException( "WfWiFiTileLocalCache: LocationMgr not initialized") );
    }
    locationMgr.AddObserver(this);
  }
  
  private void MarkAdjacentTiles(WfCoordinates location, int locationAccuracy)
  {
    final double latitude = location.GetLatitude();
    final double longitude = location.GetLongitude();
    if( WfLog.mLevel >= 4 )
    {
      WfLog.Debug(module,"MarkAdjacentTiles: " + latitude + "," + longitude);
    }
    if( (latitude < -85.0) || (latitude > 85.0 ) )
    {
      // No need to check if latitude is almost top of the poles
    }
    else if( (mLastCached != null) && 
             (WfEarthUtils.DistanceInMeters(mLastCached,location) < 100) )
    {
      // Tiles around here already marked for potential WiFi (recently)
      if( WfLog.mLevel >= 4 ) 
      {
        WfLog.Debug(module, "Tiles around here already marked (recently)");
      }
    }
    else // need to do the real computation
    {
      final double metersPerLatitude  = WfEarthUtils.metersPerLatitude();
      final double metersPerLongitude = WfEarthUtils.metersPerLongitude(latitude);
      final double tileWidth = metersPerLongitude / TILES_PER_DEGREE;   // meters per tile in longitude
      final double tileHeight = metersPerLatitude / TILES_PER_DEGREE;   // meters per tile in latitude
      mLastCached = location.Clone();
      final int actualAccuracy;
      // The marking radius is the reported accuracy, capped at mProximityRadiusMeters.
      if( locationAccuracy > mProximityRadiusMeters )
      {
        actualAccuracy = mProximityRadiusMeters;
      }
      else
      {
        actualAccuracy = locationAccuracy;
      }
      final int numTilesAwayX = (int)(actualAccuracy / tileWidth)+1; // for square margins, a few meters extra
      final int numTilesAwayY = (int)(actualAccuracy / tileHeight)+1; // for square margins, a few meters extra
      DoMarkAdjacentTiles( location, numTilesAwayX, numTilesAwayY );
    } // else - need to do the real computation
  } 
  
  private void DoMarkAdjacentTiles(WfCoordinates location, int numTilesAwayX, int numTilesAwayY)
  {
    final double latitude = location.GetLatitude();
    final double longitude = location.GetLongitude();
    boolean added = false;
    WfCoordinates currPoint = WfCoordinates.Create(0, 0);
    for( int countX = -numTilesAwayX; countX <= numTilesAwayX; ++countX )
    {
      // Check adjacent tiles, around the tile containing our location
      // Be careful - it goes over longitudes -180<--->+180 and then over latitudes  +90<--->-90
      final double lon = ValidLongitude(longitude + (countX * mDegreePerTile));
      currPoint.SetLongitude(lon);
      for( int countY = -numTilesAwayY; countY <= numTilesAwayY; ++ countY )
      {
        // ValidLatitude reflects over a pole, so 90.004 becomes 89.996.
        final double lat = ValidLatitude(latitude + (countY * mDegreePerTile) );
        currPoint.SetLatitude(lat);
        // added becomes true if at least one tile in the square lies within mProximityRadiusMeters
        // of the center.
        added |= MarkTileIfCloseEnough( location, currPoint ); 
      } // for
    } // for
    // Cache trimming and the file write happen only when at least one tile was marked.
    if( added )
    {
      LimitCacheSize();
      try
      {
        Sync();
        if( WfLog.mLevel >= 4 )
        {
          WfLog.Debug(module,"Tiles synched");
        }
      }
      catch (WfException e)
      {
        if( WfLog.mLevel >= 2 ) 
        {
          WfLog.Warn(module,"Failed to sync. Recent changes would no survive restart, unless sync succeeds later");
        }
      }
      // New marks may change the answer for the last queried tile, so the cached tile index is
      // invalidated.
      mLastTileIndexLat = 999999999; // Means we need to compute for a new location (at best - a new tile)
    }
    else
    {
      if( WfLog.mLevel >= 2 )
      {
        WfLog.Warn(module,"Strangely, no tiles were found to be close enough");
      }     
    }
  } 

  private boolean AnyNearByTileMarked(WfCoordinates location, int numTilesAwayX, int numTilesAwayY)
  {
    final double latitude = location.GetLatitude();
    final double longitude = location.GetLongitude();
    WfCoordinates currPoint = WfCoordinates.Create(0, 0);
    for( int countX = -numTilesAwayX; countX <= numTilesAwayX; ++countX )
    {
      // Check adjacent tiles, around the tile containing our location
      // Be careful - it goes over longitudes -180<--->+180 and then over latitudes  +90<--->-90
      final double lon = ValidLongitude(longitude + (countX * mDegreePerTile));
      currPoint.SetLongitude(lon);
      for( int countY = -numTilesAwayY; countY <= numTilesAwayY; ++ countY )
      {
        final double lat = ValidLatitude(latitude + (countY * mDegreePerTile) );
        currPoint.SetLatitude(lat);
        // We create the middle of the tile, to reduce possible errors. 
        final WfCoordinates tileMiddle = MiddleOfTile(currPoint);
        double distance = WfEarthUtils.DistanceInMeters( location, tileMiddle );
        // The radius here is CLOSE_TO_FAVORITE, independent of the mProximityRadiusMeters used
        // when marking. Distance is measured to the tile middle.
        if( distance < CLOSE_TO_FAVORITE )
        {
          // This tile is close enough to be a marked tile
          final double tileLatitude = tileMiddle.GetLatitude();
          final double tileLonitude = tileMiddle.GetLongitude();
          final int tileLatIndex = TileDimIndex(tileLatitude);
          final int tileLonIndex = TileDimIndex(tileLonitude);
          final boolean isMarked = IsTileMarked(tileLatIndex,tileLonIndex);
          if( WfLog.mLevel >= 5 )
          {
            WfLog.Noise(module,ProximityTileLog( tileMiddle, distance, true, isMarked ));
          }
          if( isMarked)
          {
            return true; // No point in looking further
          }
        } // if - tile is close enough
        else
        {
          if( WfLog.mLevel >= 5 )
          {
            WfLog.Noise(module,ProximityTileLog( tileMiddle, distance, false, false ));
          }
        } // else - tile not close enough       
      } // for
    } // for
    return false;
  } 
  
  private String ProximityTileLog(WfCoordinates tileMiddle,double distance,boolean closeEnough,boolean isMarked)
  {
    final StringBuilder sb = new StringBuilder("Proximity to tile ");
    sb.append(TileDimIndex(tileMiddle.GetLatitude()) ).append(",").append(TileDimIndex(tileMiddle.GetLongitude()));
    sb.append(": ").append(distance).append("/").append(CLOSE_TO_FAVORITE);
    sb.append(" - ").append( closeEnough?"close enough":"too far");
    if( closeEnough )
    {
      sb.append( ", IsMarked: ").append(isMarked);
    }
    return sb.toString();
  }

  private void LimitCacheSize()
  {
    // Trimming starts only once the map holds more than 1000 tiles.
    if(mTheMap.size() > CACHE_SIZE_MAX)
    {
      if( WfLog.mLevel >= 4 ) 
      {
        WfLog.Debug(module,"LimitCacheSize: size="+ mTheMap.size() +",limit="+CACHE_SIZE_MAX);
      }
      ArrayList<WfWiFiTile> tilesSortedByTimestamps = TilesSortedByTimestamps();
      if( (tilesSortedByTimestamps != null) &&
          (tilesSortedByTimestamps.size() != 0) )
      {
        RemoveTilesBeyondReducedCacheSize(tilesSortedByTimestamps); 
      }
    }
  }
  
  private ArrayList<WfWiFiTile> TilesSortedByTimestamps()
  {
    final WfHashMapIterator<WfWiFiTile, Integer> tileMapIterator = CreateIterator();
    final ArrayList<WfWiFiTile> tileList = new ArrayList<WfWiFiTile>();
    while( tileMapIterator.hasNext() )
    {
      final Map.Entry<WfWiFiTile, Integer> entry = tileMapIterator.next();
      final WfWiFiTile tile = entry.getKey();
      tileList.add(tile);   
    }
    final WfWiFiTileTimestampComparator timestampComparator = WfWiFiTileTimestampComparator.Create();
    final WfWiFiTileComparator comparator = timestampComparator;
    // Sorts by ascending timestamp, so tiles marked earliest come first.
    Collections.sort(tileList, comparator);
    return tileList;
  }
  
  private void RemoveTilesBeyondReducedCacheSize(ArrayList<WfWiFiTile> tilesSortedByTimestamps)
  {
    final int arraySize = tilesSortedByTimestamps.size();
    // Removes the earliest tiles from the map and keeps the newest mReducedCacheSize (750) of them.
    for( int i = 0; i < arraySize - mReducedCacheSize; ++i)
    {
      final WfWiFiTile tileToDelete = tilesSortedByTimestamps.get(i);
      mTheMap.remove(tileToDelete);
    }
  }
  
  private static double ValidLongitude(double longitude)
  {
    if( longitude > 180.0 )
    {
      longitude -= 360.0;
    }
    return (longitude < -180.0 )?(longitude + 360.0):longitude;
  }
  
  private static double ValidLatitude(double latitude)
  {
    if( latitude > 90.0 )
    {
      latitude = 180.0 - latitude;
    }
    return( latitude < -90.0 )?(-180.0 - latitude):latitude;   
  }

  private void Load() throws WfException
  {
    final FileFactoryItf factory = FileGlobals.GetFactory();
    WfBinFileReader file = null;
    FileMgrItf fileMgr = null;
    try
    {
      fileMgr = factory.CreateFileMgr();
      fileMgr.Open();
      file = WfBinFileReader.Create(fileMgr);
      file.Open(mFilename);
      ReadFile(file);
    }
    catch( FileNotFoundException e) 
    {
      // leave the map empty
    }
    catch( Throwable t) 
    {
      if( WfLog.mLevel >= 2 )
      {
        WfLog.Warn(module, "Failed to read file\"" + mFilename + "\": " + t.toString() );
      }
      // Let map be empty anyway
      mTheMap.clear();
    }
    finally
    {
      Close( factory, fileMgr, file );
    }
  }
  
  private void    ReadFile(WfBinFileReader file) throws IOException
  {
    // The file layout is a 32-bit version, a 32-bit tile count, then that many serialized tiles.
    // This must match WriteFile.
    final int version = file.ReadInt32();
    if( version != CURRENT_FILE_VERSION )
    {
      throw new IOException("File version not supported, or corrupted file");
    }
    final int numItems = file.ReadInt32();
    if( numItems < 0 )
    {
      throw new IOException("Corrupted file: Negative number of items");
      
    }
    for( int i = 0; i < numItems; ++i )
    {
      final WfWiFiTile tile = WfWiFiTile.Deserialize( file, mDecimalAccuracyFactor );
      // Every loaded tile is stored with the value MARKED.
      mTheMap.put(tile, MARKED);
    }
  }
  
  private void Sync() throws WfException
  {
    final FileFactoryItf factory = FileGlobals.GetFactory();
    WfBinFileWriter file = null;
    FileMgrItf fileMgr = null;
    try
    {
      fileMgr = factory.CreateFileMgr();
      fileMgr.Open();
      file = WfBinFileWriter.Create(fileMgr);
      // Replace rewrites the whole file from the current map on every sync.
      file.Replace( mFilename);
      WriteFile(file);
    }
    catch( FileNotFoundException e) 
    {
      // nothing written
    }
    catch( Throwable t) 
    {
      if( WfLog.mLevel >= 2 )
      {
        WfLog.Warn(module, "Failed to write file\"" + mFilename + "\": " + t.toString() );
      }
      throw new WfException( "Failed to write file \"" + mFilename + "\"" );
    }
    finally
    {
      Close( factory, fileMgr, file );
    } 
  }
  
  private void    WriteFile(WfBinFileWriter file) throws IOException
  {
    file.WriteInt32( CURRENT_FILE_VERSION );
    // The count is written before the tiles, so the map must not change until the loop ends. The
    // only caller runs under the lock on this.
    final int size = mTheMap.size();
    file.WriteInt32(size);
    WfHashMapIterator<WfWiFiTile, Integer> iter = CreateIterator();
    while( iter.hasNext() )
    {
      Map.Entry<WfWiFiTile, Integer> entry = iter.next();
      final WfWiFiTile item = entry.getKey();
      item.Serialize( file );
    } 
  }
  
  private WfHashMapIterator<WfWiFiTile,Integer> CreateIterator()
  {
    WfHashMapIterator<WfWiFiTile,Integer> iter = new WfHashMapIterator<WfWiFiTile,Integer>(mTheMap);
    return( iter );
  }
  
  /**
   * The two overloads differ only in reader or writer type. Close failures are ignored, and the
   * file manager is closed and released whenever one was created.
   */
  private static void Close(FileFactoryItf factory, FileMgrItf fileMgr, WfBinFileReader file )
  {
    if( file != null )
    {
      try
      {
        file.Close();
      }
      catch (IOException e)
      {
        // Dont care
      }
    }
    Close( factory, fileMgr );
  }
  
  private static void Close(FileFactoryItf factory, FileMgrItf fileMgr, WfBinFileWriter file )
  {
    if( file != null )
    {
      try
      {
        file.Close();
      }
      catch (IOException e)
      {
        // Dont care
      }
    }
    Close( factory, fileMgr );
  }
  
  private static void Close(FileFactoryItf factory, FileMgrItf fileMgr)
  {
    if( fileMgr != null )
    {
      fileMgr.Close();
      factory.ReleaseFileMgr(fileMgr);
    }
  }

  private boolean IsTileMarked(int tileLatIndex, int tileLonIndex)
  {
    // mTileKey is one shared, mutable key, so lookups allocate nothing. It is only safe to use
    // while holding the lock on this, which IsWiFiPotential takes before reaching here.
    mTileKey.SetIndices(tileLatIndex, tileLonIndex);
    Integer marked = mTheMap.get(mTileKey);
    return( marked != null );
  }
  
  private void MarkContainingTile(WfCoordinates point, double distance)
  {
    final double latitude = point.GetLatitude();
    final double longitude = point.GetLongitude();
    final int indexLat = TileDimIndex(latitude); //latitude
    final int indexLon = TileDimIndex(longitude); //longitude
    if( WfLog.mLevel >= 4 )
    {
      WfLog.Debug(module,"  distance "+distance+". Marking tile: "+indexLat+","+indexLon
                        + " (containining point "+latitude+","+longitude+")");
    }
    // Each tile is stamped with the current GMT time, and these timestamps order tiles for
    // trimming.
    WfWiFiTile tile = WfWiFiTile.Create(indexLat, indexLon, mDecimalAccuracyFactor, mTimeFactory.GmtTime());
    mTheMap.remove(tile);
    mTheMap.put(tile, MARKED);
  }
  
  private boolean MarkTileIfCloseEnough(WfCoordinates location, WfCoordinates currPoint)
  {
    // result stays true only when the tile was marked, and DoMarkAdjacentTiles ORs these results
    // together.
    boolean result = true;
    // We create the middle of the tile, to reduce possible errors. 
    final WfCoordinates tileMiddle = MiddleOfTile(currPoint);
    double distance = WfEarthUtils.DistanceInMeters( location, tileMiddle );
    if( distance < mProximityRadiusMeters )
    {
      MarkContainingTile(currPoint,distance);
    }
    else
    {
      if( WfLog.mLevel >= 4 )
      {
        WfLog.Debug(module,"  distance "+distance+". To far...");
      }
      result = false; // Didn't mark this tile
    }
    return result;
  }

  private int TileDimIndex(double degrees)
  {
    return WfEarthUtils.TileDimIndex( degrees, NUM_DECIMAL_DIGITS, mDigitsPerTile );
  }
  
  /**
   * @param point
   * @return the corner of the tile that includes the given point
   */
  private WfCoordinates TileCorner(WfCoordinates point)
  {
    // The index is in thousandths of a degree, so dividing by 1000 gives the corner in degrees.
    // For example, index 32104 gives 32.104.
    double latitude = (double)TileDimIndex( point.GetLatitude() ) / mDecimalAccuracyFactor;
    double longitude = (double)TileDimIndex(point.GetLongitude() ) / mDecimalAccuracyFactor;
    return  WfCoordinates.Create(latitude, longitude);
  }
  /**
   * @param point
   * @return the middle of the tile that includes the given point
   */
  private WfCoordinates MiddleOfTile(WfCoordinates point)
  {
    WfCoordinates middle = TileCorner(point);
    // Adds half a tile, 0.001 degrees, to each axis. Measuring to the middle avoids errors for
    // points lying right on a tile edge.
    final double degreesToAdd = mDegreePerTile/2.0;
    middle.AddLatitude(degreesToAdd);
    middle.AddLongitude(degreesToAdd);
    return  middle;
  }

  private String TilesListLog()
  {
    final StringBuilder sb = new StringBuilder("Favorite tiles: ");
    final WfHashMapIterator<WfWiFiTile,Integer> iter = new WfHashMapIterator<WfWiFiTile,Integer>( mTheMap );
    while( iter.hasNext() )
    {
      final Map.Entry<WfWiFiTile, Integer> entry = iter.next();
      final WfWiFiTile tile = entry.getKey();
      sb.append(tile.toString() );
      sb.append(';');
    }
    if( sb.length() > 0 )
    {
      sb.setLength(sb.length()-1); // remove last ';'
    }
    return( sb.toString() );
  }
}
