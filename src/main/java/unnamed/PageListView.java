/*
 * Shows the records of one table as a paged list, pageSize rows at a time, with previous and next
 * page controls. Every show method funnels into setupPage. setupPage stores the table, field and
 * id order, publishes them to AppState and CurrentContext, and builds a new list through
 * UiBuilder. For multi-select lists the checked ids are kept per page, saved whenever the callback
 * fires, and joined into one comma-separated string by getEntries.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;

public class PageListView implements RecordSource
{
    private int pageIndex;
    private int pageSize;
    private SelectionList list;
    public String viewPath;
    public String tableName;
    public String displayField;
    /**
     * Element n holds the Integer[] of ids checked on page n; pages skipped before a later one is
     * saved hold an empty array.
     */
    private Vector pageSelections;
    private Integer[] allIds;

    public void showFirstPage(String viewPath, String tableName, String displayField,
            int onePageSize)
    {
        setupPage(viewPath, tableName, displayField, RecordStorage.getRecordIdsByOrder(
                tableName, displayField), 0, onePageSize);
    }

    public void showPage(String viewPath, String tableName, String displayField,
            int onePageSize)
    {
        // Unlike showFirstPage, the ids are reloaded but the current page index is kept.
        setupPage(viewPath, tableName, displayField, RecordStorage.getRecordIdsByOrder(
                tableName, displayField), pageIndex, onePageSize);
    }

    public void showFirstPageWithIds(String viewPath, String tableName, String displayField,
            Integer[] allIds, int onePageSize)
    {
        setupPage(viewPath, tableName, displayField, allIds, 0, onePageSize);
    }

    public void showPageWithIds(String viewPath, String tableName, String displayField,
            Integer[] allIds, int onePageSize)
    {
        setupPage(viewPath, tableName, displayField, allIds, pageIndex, onePageSize);
    }

    private void setupPage(String viewPath, String tableName, String displayField,
            Integer[] allIds, int pageIndex, int onePageSize)
    {
        this.viewPath = viewPath;
        this.tableName = tableName;
        this.displayField = displayField;
        this.allIds = allIds;
        this.pageIndex = pageIndex;
        this.pageSize = onePageSize;
        // Each setup starts with no remembered selections, so checks made before a reload are
        // dropped.
        pageSelections = new Vector(1);
        AppState.setTableName(tableName);
        AppState.setListedIds(allIds);

        CurrentContext.setCurrent(this);
        buildNavigation();
        // After the list is rebuilt, the record id last stored in AppState is selected again.
        list.selectById(AppState.getSelectedRecordId());
    }

    private void buildNavigation()
    {
        list = UiBuilder.buildListView(viewPath, new PageCallback());
        list.setItems(getOnePageItems());
        // Multi-select lists get page navigation as commands, not rows; single-choice lists get a
        // previous row at the top and a next row at the end.
        if (list.isMultiSelect())
        {
            if (hasPreviousPage())
            {
                list.addCommand(I18n.translate("i18n_上一頁"), "previousPage");
            }
            if (hasNextPage())
            {
                list.addCommand(I18n.translate("i18n_下一頁"), "nextPage");
            }
        }
        else
        {
            if (hasPreviousPage())
            {
                list.insertItem(0, new ListItem(I18n.translate("i18n_上一頁"), "previousPage",
                        "/icon_previous.png"));
            }
            if (hasNextPage())
            {
                list.addItem(new ListItem(I18n.translate("i18n_下一頁"), "nextPage", "/icon_next.png"));
            }
        }
    }

    private Vector getOnePageItems()
    {
        if (allIds == null)
        {
            allIds = RecordStorage.getRecordIdsByOrder(tableName, displayField);
        }
        Vector items = new Vector();
        // With pageIndex 2 and pageSize 10 the page covers positions 20 to 29 of allIds.
        int startOfPage = pageIndex * pageSize;
        int endOfPage = startOfPage + pageSize;
        for (int i = 0; i < allIds.length; i++)
        {
            if (i < startOfPage)
            {
                continue;
            }
            if (i >= endOfPage)
            {
                break;
            }
            int recordId = allIds[i];
            boolean selected = isSelected(recordId);
            try
            {
                AccountInfo record = RecordStorage.loadRecord(tableName, recordId);
                String desc = record.get(displayField);
                items.addElement(new ListItem(recordId, desc, selected));
            }
            catch (Exception e)
            {
                Logger.log("PageListView.getOnePageItems:" + e);
            }
        }
        return items;
    }

    private boolean isSelected(int id)
    {
        // A page with no saved entry reports nothing as selected.
        if (pageSelections.size() > pageIndex)
        {
            Integer[] selectedIds = (Integer[]) pageSelections.elementAt(pageIndex);
            for (int i = 0; i < selectedIds.length; i++)
            {
                if (selectedIds[i].intValue() == id)
                {
                    return true;
                }
            }
        }
        else
        {
            return false;
        }
        return false;
    }

    public AccountInfo getEntries()
    {
        if (list.getListType() == Choice.IMPLICIT)
        {
            return new AccountInfo();
        }
        // The current page's checks are saved first so that they are included in the result.
        saveSelection();
        AccountInfo entries = new AccountInfo();
        if (pageSelections == null || pageSelections.size() == 0)
        {
            entries.put("strSelectedRecordIds", "");
        }
        else
        {
            Vector all = new Vector(pageSelections.size());
            for (int i = 0; i < pageSelections.size(); i++)
            {
                Integer[] pageIds = (Integer[]) pageSelections.elementAt(i);
                for (int j = 0; j < pageIds.length; j++)
                {
                    all.addElement(pageIds[j]);
                }
            }
            Integer[] ids = new Integer[all.size()];
            all.copyInto(ids);
            // Ids from all pages are joined in page order, for example 3,7,12; with no saved pages
            // the value is an empty string.
            entries.put("strSelectedRecordIds", StringUtils.join(ids, ","));
        }
        return entries;
    }

    public boolean isComplete()
    {
        return true;
    }

    public String getIncompleteMessage()
    {
        return "";
    }

    private boolean hasNextPage()
    {
        int recordCount = 0;
        if (allIds == null)
        {
            recordCount = RecordStorage.getRecordCount(tableName);
        }
        else
        {
            recordCount = allIds.length;
        }
        // With pageIndex 1 and pageSize 10, a count of 25 gives 20 < 25, so a next page exists; a
        // count of 20 gives none.
        return (pageIndex + 1) * pageSize < recordCount;
    }

    private boolean hasPreviousPage()
    {
        return (pageIndex - 1) >= 0;
    }

    private void saveSelection()
    {
        if (list.getListType() == Choice.IMPLICIT)
        {
            return;
        }
        // Pads with empty arrays so the current page's checks land at index pageIndex; from an
        // empty vector on page 2, two empty arrays are added and the checks go third.
        while (pageSelections.size() < pageIndex)
        {
            pageSelections.addElement(new Integer[0]);
        }
        if (pageSelections.size() > pageIndex)
        {
            pageSelections.setElementAt(list.getSelectedIds(), pageIndex);
        }
        else
        {
            pageSelections.addElement(list.getSelectedIds());
        }
    }

    private class PageCallback implements ResultCallback
    {
        public void onResult(String command, int recordId)
        {
            // Selections are saved before any command is handled, so checks on the page being left
            // survive the rebuild.
            saveSelection();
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
                // Any other command acts on a record: its id is remembered in AppState and the
                // command name is passed to Alerts.route.
                AppState.setSelectedRecordId(recordId);
                Alerts.route(command);
            }
        }

        private void previousPage()
        {
            if (hasPreviousPage())
            {
                pageIndex--;
                buildNavigation();
            }
        }

        private void nextPage()
        {
            if (hasNextPage())
            {
                pageIndex++;
                buildNavigation();
            }
        }
    }
}
