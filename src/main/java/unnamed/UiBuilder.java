/*
 * Builds list and form views from a markup source read with UiParser. Each build walks tags until
 * its view's closing tag, adding a header, items or fields as their start tags appear. The same
 * parser then continues through the menu that follows, adding menu items until the menu's closing
 * tag. Errors are logged, and the partly built view is still returned.
 */
package unnamed;

public class UiBuilder {
  /**
   * Shared by readCaption, so only one build may run at a time.
   */
  private static UiParser parser;

  private UiBuilder() { }

  public static SelectionList buildListView(String source, ResultCallback callback) {
    SelectionList list = new SelectionList();
    
    try {
      parser = new UiParser(source);
      
      // Both checks run on every tag; the list start tag sets multi-select, title and default
      // function.
      while (!parser.isEndTag("list")) {
        if (parser.isStartTag("list")) {
          readListHeader(parser, list);
        }
        if (parser.isStartTag("listItem")) {
          list.addItem(new ListItem(readCaption(), parser.getAttribute("function")));
        }
        parser.next();
      }
      
      readMenu(parser, list);
    } catch (Exception e) {
      Logger.log("com.portable.ui.UiBuilder.buildListView:" + e);
    }
    
    // The listener is set even after a parse error.
    list.setListener(callback);
    return list;
  }

  /**
   * Caption text goes through I18n.translate before use.
   */
  private static String readCaption() {
    return I18n.translate(parser.getAttribute("caption"));
  }

  private static void readListHeader(UiParser parser, SelectionList list) {
    list.setMultiSelect(parser.getBooleanAttribute("enableCheckbox"));
    list.setTitle(readCaption());
    list.setDefaultFunction(parser.getAttribute("function"));
  }
  
  public static FormView buildForm(String source) {
    FormView form = new FormView("");
    try {
      parser = new UiParser(source);
      
      // Unlike the list loop, this handles only one tag type per step, through the else-if chain.
      while (!parser.isEndTag("form")) {
        if (parser.isStartTag("form")) {
          form.setTitle(readCaption());
          
        } else if (parser.isStartTag("hidden")) {
          form.addHidden(parser.getAttribute("name"), parser.getAttribute("default"));
          
        } else if (parser.isStartTag("checkbox")) {
          form.addCheckbox(parser.getAttribute("name"), readCaption());
        
        } else if (parser.isStartTag("textField")) {
          form.addTextField(parser.getAttribute("name"), readCaption(), parser.getBooleanAttribute("required"));
        
        } else if (parser.isStartTag("stringItem")) {
          form.addStringItem(parser.getAttribute("name"), readCaption());
        }
        
        parser.next();
      }
      
      readMenu(parser, form);
    } catch (Exception e) {
        Logger.log("com.portable.ui.UiBuilder.buildListView:" + e);
    }
    
    return form;
  }

  /**
   * Starts where the view loop stopped, so the menu must follow the view's closing tag.
   */
  private static void readMenu(UiParser parser, StringCallback menu) {
    while (!parser.isEndTag("menu")) {
      if (parser.isStartTag("menuItem")) {
        menu.addMenuItem(readCaption(), parser.getAttribute("function"), parser.getAttribute("type"));
      }
      parser.next();
    }
  }
}
