/*
 * Member list sort orders, each carrying a short label string that getLabel returns.
 */
package jp.quatenex.cafe.android.activity.cafe;

enum MemberSortOrder
{
    JOIN_DATE_DESC( "new" ), JOIN_DATE_ASC( "old" ), NAME( "name" );

    String label;


    private MemberSortOrder( String label )
    {
        this.label = label;
    }

    final public String getLabel()
    {
        return label;
    }

}
