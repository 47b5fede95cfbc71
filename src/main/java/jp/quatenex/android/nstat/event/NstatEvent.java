/*
 * Base for analytics events: page type, area and item codes, an optional document id and the
 * creation time are fixed at construction and never change.
 */
package jp.quatenex.android.nstat.event;

public abstract class NstatEvent
{
    public final long timestamp;

    public final long utcTimestamp;

    public final String pageType;

    public final String areaCode;

    public final String itemCode;

    public final String docId;

    protected NstatEvent( String areaCode, String itemCode )
    {
        // Leaves pageType to defaultPageType and docId null.
        this( null, areaCode, itemCode, null );
    }

    protected NstatEvent( String pageType, String areaCode, String itemCode, String docId )
    {
        super();
        // defaultPageType is called from this constructor before any subclass field is assigned,
        // so implementations cannot rely on their own fields.
        this.pageType = pageType == null ? defaultPageType() : pageType;
        this.areaCode = areaCode;
        this.itemCode = itemCode;
        this.docId = docId;
        this.timestamp = System.currentTimeMillis(); // ms
        // The same instant in seconds: 12,345 ms gives 12, because integer division drops the
        // remainder.
        this.utcTimestamp = timestamp / 1000L; // sec
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder( 100 );
        buf.append( NstatEvent.class.getSimpleName() );
        buf.append( "{pageType=" ).append( pageType );
        buf.append( ",areaCode=" ).append( areaCode );
        buf.append( ",itemCode=" ).append( itemCode );
        buf.append( ",docId=" ).append( docId );
        buf.append( ",timestamp=" ).append( timestamp );
        buf.append( ",utcTimestamp=" ).append( utcTimestamp );
        buf.append( '}' );
        return buf.toString();
    }

    /**
     * @return 이벤트가 속하는 pageType 값.
     */
    protected abstract String defaultPageType();
}
