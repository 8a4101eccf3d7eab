package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;

public class PageListView implements RecordSource
{
    private int pageIndex;
    private int pageSize;
    private SelectionList pageLoader;
    public String fieldName;
    public String fieldValue;
    public String fieldExtra;
    private Vector pageSelections;
    private Integer[] allIds;

    public void showFirstPage(String fieldName, String fieldValue, String fieldExtra,
            int onePageSize)
    {
        setupPage(fieldName, fieldValue, fieldExtra, RecordStorage.getRecordIdsByOrder(
                fieldValue, fieldExtra), 0, onePageSize);
    }

    public void showPage(String fieldName, String fieldValue, String fieldExtra,
            int onePageSize)
    {
        setupPage(fieldName, fieldValue, fieldExtra, RecordStorage.getRecordIdsByOrder(
                fieldValue, fieldExtra), pageIndex, onePageSize);
    }

    public void showFirstPageWithIds(String fieldName, String fieldValue, String fieldExtra,
            Integer[] allIds, int onePageSize)
    {
        setupPage(fieldName, fieldValue, fieldExtra, allIds, 0, onePageSize);
    }

    public void showPageWithIds(String fieldName, String fieldValue, String fieldExtra,
            Integer[] allIds, int onePageSize)
    {
        setupPage(fieldName, fieldValue, fieldExtra, allIds, pageIndex, onePageSize);
    }

    private void setupPage(String fieldName, String fieldValue, String fieldExtra,
            Integer[] allIds, int pageIndex, int onePageSize)
    {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.fieldExtra = fieldExtra;
        this.allIds = allIds;
        this.pageIndex = pageIndex;
        this.pageSize = onePageSize;
        pageSelections = new Vector(1);
        AppState.setTableName(fieldValue);
        AppState.setSelectedIds(allIds);

        CurrentContext.setCurrent(this);
        buildNavigation();
        pageLoader.selectById(AppState.getSelectedRecordId());
    }

    private void buildNavigation()
    {
        pageLoader = UiBuilder.buildListView(fieldName, new PageCallback());
        pageLoader.setItems(getOnePageItems());
        if (pageLoader.isMultiSelect())
        {
            if (hasPreviousPage())
            {
                pageLoader.addCommand(I18n.translate("i18n_上一頁"), "previousPage");
            }
            if (hasNextPage())
            {
                pageLoader.addCommand(I18n.translate("i18n_下一頁"), "nextPage");
            }
        }
        else
        {
            if (hasPreviousPage())
            {
                pageLoader.insertItem(0, new ListItem(I18n.translate("i18n_上一頁"), "previousPage",
                        "/icon_previous.png"));
            }
            if (hasNextPage())
            {
                pageLoader.addItem(new ListItem(I18n.translate("i18n_下一頁"), "nextPage", "/icon_next.png"));
            }
        }
    }

    private Vector getOnePageItems()
    {
        if (allIds == null)
        {
            allIds = RecordStorage.getRecordIdsByOrder(fieldValue, fieldExtra);
        }
        Vector items = new Vector();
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
                AccountInfo record = RecordStorage.loadRecord(fieldValue, recordId);
                String desc = record.get(fieldExtra);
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
        if (pageLoader.getListType() == Choice.IMPLICIT)
        {
            return new AccountInfo();
        }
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
            recordCount = RecordStorage.getRecordCount(fieldValue);
        }
        else
        {
            recordCount = allIds.length;
        }
        return (pageIndex + 1) * pageSize < recordCount;
    }

    private boolean hasPreviousPage()
    {
        return (pageIndex - 1) >= 0;
    }

    private void saveSelection()
    {
        if (pageLoader.getListType() == Choice.IMPLICIT)
        {
            return;
        }
        while (pageSelections.size() < pageIndex)
        {
            pageSelections.addElement(new Integer[0]);
        }
        if (pageSelections.size() > pageIndex)
        {
            pageSelections.setElementAt(pageLoader.getSelectedIds(), pageIndex);
        }
        else
        {
            pageSelections.addElement(pageLoader.getSelectedIds());
        }
    }

    private class PageCallback implements ResultCallback
    {
        public void onResult(String command, int recordId)
        {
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
