package unnamed;

public class PageListView$2
{
}
