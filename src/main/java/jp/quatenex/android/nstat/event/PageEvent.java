/*
 * Concrete event whose page type comes from EventFactory's app id.
 */
package jp.quatenex.android.nstat.event;

public final class PageEvent extends NstatEvent
{
    protected PageEvent( String pageType, String areaCode, String itemCode )
    {
        super( pageType, areaCode, itemCode, null );
    }

    @Override
    protected final String defaultPageType()
    {
        // Runs before pageType is assigned, so it returns null and a null pageType stays null.
        return this.pageType;
    }
}
