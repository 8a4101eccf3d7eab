package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import stubs.GatewayUser;
import unnamed.Preferences;

/** White and black lists: add/edit (38), toggle, the global flag (26), delete (40), sync (39). */
public class MailRulesTest {

	@Test
	public void rulesAreKeptOnTheGateway() throws Exception {
		GatewayUser user = Suite.servers().user();
		Suite.startLoggedIn("enterprise");
		Phone.select("系統設定");
		Phone.select("郵件規則設定");
		Phone.waitFor("白名單設定");
		Phone.command("新增");
		Phone.type("包含下列字串即通知", "boss@example.com");
		Phone.command("儲存");
		Phone.waitFor("寄件者 boss@example.com");
		Map<String, String> rule = user.rules().values().iterator().next();
		// A rule saved from the white-list form, as the gateway stores it: intAction 0, intTarget
		// 1, enabled, not an admin rule.
		assertEquals("[0, 1, 1, 0]", "[" + rule.get("intAction") + ", " + rule.get("intTarget") + ", " + rule.get("intEnable") + ", "
				+ rule.get("intIsAdmin") + "]");
		String id = rule.get("intID");
		Phone.command("新增");
		// This differs from the saved rule only in letter case, and the form still refuses it as a
		// duplicate.
		Phone.type("包含下列字串即通知", "BOSS@example.com");
		Phone.command("儲存");
		Phone.waitFor("比對字串[BOSS@example.com]已存在 (027)");
		Phone.command("返回");
		Phone.command("取消");

		// Selecting a row toggles its rule, so the enabled rule becomes disabled.
		Phone.select("boss@example.com");
		Phone.waitUntil(d -> "0".equals(user.rules().get(id).get("intEnable")), "the rule disabled on the gateway");
		Phone.highlight("boss@example.com");
		Phone.command("編輯");
		Phone.type("包含下列字串即通知", "ceo@example.com");
		Phone.command("儲存");
		Phone.waitFor("寄件者 ceo@example.com");
		assertEquals("ceo@example.com", user.rules().get(id).get("strMatchString"));

		Phone.select("啟用郵件規則設定");
		Phone.waitUntil(d -> "1".equals(user.settings().get("isMailRuleEnabled")) && Preferences.isMailRuleEnabled(),
				"mail rules enabled");

		Phone.command("顯示黑名單");
		Phone.waitFor("黑名單設定");
		Phone.command("新增");
		// Index 1 of the match field; the white-list rule above, saved without a choice, shows 寄件者
		// on its row instead.
		Phone.choose("比對欄位", 1, true);
		Phone.type("包含下列字串即過濾", "樂透");
		Phone.command("儲存");
		Phone.waitFor("主旨 樂透");
		assertEquals(2, user.rules().size());
		// UTF-8 both ways: to the gateway here, back in the sync below
		assertTrue(user.rules().values().stream().anyMatch(r -> "樂透".equals(r.get("strMatchString"))));
		Phone.highlight("樂透");
		Phone.command("刪除");
		Phone.waitUntil(d -> user.rules().size() == 1 && !Phone.text(d).contains("樂透"), "the rule deleted");

		Map<String, String> admin = new HashMap<>();
		admin.put("intAction", "1");
		admin.put("intIsAdmin", "1");
		admin.put("intEnable", "1");
		admin.put("intTarget", "2");
		admin.put("strMatchString", "賭場");
		// An admin black-list rule made on the gateway alone, so only the sync can bring it to the
		// phone.
		user.saveRule(admin);
		Phone.command("同步郵件規則");
		Phone.waitFor("主旨 賭場 (管理者)");
		// The black list is still shown, so the white-list ceo rule must not appear on it.
		assertFalse(Phone.text(Phone.screen()).contains("ceo@example.com"));
		// a sync whose reply does not come through keeps the rules
		Suite.servers().gateway().spoilNextReply(39);
		Phone.command("同步郵件規則");
		// After the failed sync the admin rule is still listed.
		Phone.list("主旨 賭場 (管理者)");
	}
}
