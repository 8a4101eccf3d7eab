package unnamed;

public class PageListView$1 implements ResultCallback
{
    private final PageListView page;

    private PageListView$1(PageListView page)
    {
        this.page = page;
    }

    public void onResult(String command, int index)
    {
        PageListView.refreshPage(page);
        if ("nextPage".equals(command))
        {
            nextPage();
        }
        else if ("previousPage".equals(command))
        {
            previousPage();
        }
        else
        {
            AppState.setSelectedDeviceId(index);
            Alerts.route(command);
        }
    }

    private void previousPage()
    {
        if (PageListView.hasPreviousPage(page))
        {
            PageListView.decrementPage(page);
            PageListView.rebuildNavigation(page);
        }
    }

    private void nextPage()
    {
        if (PageListView.hasNextPage(page))
        {
            PageListView.incrementPage(page);
            PageListView.rebuildNavigation(page);
        }
    }

    public PageListView$1(PageListView page, PageListView$2 marker)
    {
        this(page);
    }
}
