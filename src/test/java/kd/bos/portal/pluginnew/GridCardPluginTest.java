/*
 * Tests of the grid card form bos_portal_gridcard, opened as a child of a bos_portal_cardparent
 * page. startParent seeds the parent's page cache with two entries. The first,
 * cache_allCardConfig, is a JSON object that maps each card id to its config serialized as a JSON
 * string. The second, pgCache_permFilterCardInfo, is optional and holds Base64-serialized
 * permission results. Titles are kept in the "[lang=text, ...]" form. The later tests call
 * copyDefaultCardToUser directly. They check when user 1's layouts and card configs are copied to
 * user 1001, and when nothing is copied.
 */
package kd.bos.portal.pluginnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static kd.bos.portal.Printed.printed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.host.Host;
import kd.bos.host.Runner;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.service.dto.CardResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class GridCardPluginTest {

	/**
	 * The form id of the card under test, opened by openCard.
	 */
	private static final String CARD = "bos_portal_gridcard";

	/**
	 * This field is reset by each startParent call. openCard and storedTitle read it, so
	 * startParent must run first.
	 */
	private IFormView parent;

	/** Starts the throwaway main page with the data file, and puts the card configs in its page cache. */
	private void startParent(String lang, String rows, Map<String, Map<String, String>> configs, Map<String, CardResult> perm) {
		// The single app has number fi and id 1001app. The rows fragment goes inside the rows
		// object and may be empty.
		parent = Runner.start("bos_portal_cardparent", "{'context': {'userId': 1001, 'userName': 'u', 'lang': '" + lang
				+ "'}, 'settings': {'apps': [{'id': '1001app', 'number': 'fi', 'name': 'fi'}]}, 'rows': {" + rows + "}}");
		// Each config map is stored as a JSON string, not as a nested object. That is why
		// storedTitle has to parse twice.
		JSONObject all = new JSONObject();
		for (Map.Entry<String, Map<String, String>> e : configs.entrySet()) {
			all.put(e.getKey(), JSON.toJSONString(e.getValue()));
		}
		// The card reads both entries from its parent's page cache. The permission entry is
		// skipped when perm is null.
		IPageCache cache = parent.getService(IPageCache.class);
		cache.put("cache_allCardConfig", all.toJSONString());
		if (perm != null) {
			cache.put("pgCache_permFilterCardInfo", SerializationUtils.serializeToBase64(perm));
		}
	}

	/**
	 * Builds a map from alternating key and value arguments, so map("a", "1") gives {a=1}. An odd
	 * argument count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * The map is a mutable HashMap, so a test can add more cards to it, as
	 * bindShowsTitleInCurrentLanguage does with c2.
	 */
	private static Map<String, Map<String, String>> one(String cardId, Map<String, String> config) {
		Map<String, Map<String, String>> m = new HashMap<>();
		m.put(cardId, config);
		return m;
	}

	/** Opens the card as a child of the parent; the child becomes the current view. */
	private IFormView openCard(String params) {
		// The test switches back to the parent first, so each card opens as the parent's child
		// even after another card has opened.
		Runner.run("use " + parent.getPageId());
		return Runner.run("open " + CARD + " " + params);
	}

	/**
	 * Reads the title back from the parent's cache. This shows what the card wrote back, not only
	 * what it displayed.
	 */
	private String storedTitle(String cardId) {
		String all = parent.getService(IPageCache.class).get("cache_allCardConfig");
		return JSON.parseObject(JSON.parseObject(all).getString(cardId)).getString("cardtitle");
	}

	/**
	 * The permission result for c1 carries entity ap_bill. Together with app number fi, that
	 * produces the printed load event fi_ap_bill. Design mode shows the vectorap edit icon, and
	 * the title shows the zh_CN text.
	 */
	@Test
	public void loadReadsConfigFiltersByPermissionAndShowsEditInDesignMode() {
		Map<String, CardResult> perm = new HashMap<>();
		perm.put("c1", new CardResult(map("entityid", "ap_bill")));
		startParent("zh_CN", "", one("c1", map("cardType", "bos_card_list", "appnum", "fi", "cardtitle", "[zh_CN=销售]")), perm);
		openCard("{'cardId': 'c1', 'ifDesignMode': '1'}");
		assertTrue(printed("b4b_portal_cardload_fi_ap_bill_load"));
		assertTrue(printed("visible", "vectorap", "true"));
		assertTrue(printed("title", "销售"));
	}

	/**
	 * With en_US, the title shows the English text and the Chinese text is never printed. The
	 * quick-launch card c2 shows a fixed title, while its stored title is left as it was.
	 */
	@Test
	public void bindShowsTitleInCurrentLanguage() {
		Map<String, Map<String, String>> configs = one("c1", map("cardtitle", "[zh_CN=销售, en_US=Sales, zh_TW=銷售]"));
		configs.put("c2", map("cardType", "bos_card_quicklaunch", "cardtitle", "[zh_CN=我的发起]"));
		startParent("en_US", "", configs, null);
		openCard("{'cardId': 'c1'}");
		assertTrue(printed("title", "Sales"));
		assertFalse(printed("销售"));
		openCard("{'cardId': 'c2'}");
		assertTrue(printed("title", "快速发起"));
		assertEquals("[zh_CN=我的发起]", storedTitle("c2"));
	}

	/**
	 * A plain title without the bracket form is shown as it is. It is then stored again as a
	 * single entry for the current language, zh_CN.
	 */
	@Test
	public void oldPlainTitleIsShownAndStoredAsMapEntry() {
		startParent("zh_CN", "", one("c1", map("cardtitle", "Sales")), null);
		openCard("{'cardId': 'c1'}");
		assertTrue(printed("title", "Sales"));
		assertEquals("[zh_CN=Sales]", storedTitle("c1"));
	}

	/**
	 * Clicking vectorap opens the caption dialog with the current title. Closing it with a new
	 * value updates both the parent's config and the card's own page cache. Closing it with no
	 * value prints nothing and keeps the title.
	 */
	@Test
	public void editTitleThroughCaptionDialog() {
		startParent("zh_CN", "", one("c1", map("cardtitle", "[zh_CN=销售]")), null);
		IFormView card = openCard("{'cardId': 'c1', 'ifDesignMode': '1'}");
		Runner.run("click vectorap");
		assertTrue(printed("showForm", "bos_portal_cardcaption", "[zh_CN=销售]"));
		Runner.run("use " + card.getPageId());
		Runner.run("closed ModifyCardCaption \"[zh_CN=新标题, en_US=New]\"");
		assertTrue(printed("title", "新标题"));
		assertEquals("[zh_CN=新标题, en_US=New]", storedTitle("c1"));
		assertEquals("[zh_CN=新标题, en_US=New]", card.getService(IPageCache.class).get(GridCardPlugin.PGCACHE_CARDTITLE_MAPENTRY));
		int before = Host.effects().size();
		Runner.run("closed ModifyCardCaption");
		assertEquals(before, Host.effects().size());
		assertEquals("[zh_CN=新标题, en_US=New]", storedTitle("c1"));
	}

	/**
	 * User 1 owns layout 10 (mainpage, cards c1 and c2) and layout 11 (apphome of 1001app, card
	 * c3). The layout is escaped so that the stored value reads {"a":1}, as the first copy test
	 * expects.
	 */
	private static final String ADMIN_ROWS = "'portal_scheme': [{'id': 10, 'user': 1, 'pagetype': 'mainpage', 'layout': '{\\\\\"a\\\\\":1}'},"
			+ " {'id': 11, 'user': 1, 'pagetype': 'apphome', 'bizapp': '1001app', 'layout': 'fi'}],"
			+ " 'bos_mainpagecardconfig': [{'id': 20, 'cardid': 'c1', 'user': 1, 'cardtype': 't1', 'config': '{}', 'mainpagelayout': 10, 'cardtitle': '[zh_CN=A]'},"
			+ " {'id': 21, 'cardid': 'c2', 'user': 1, 'cardtype': 't2', 'config': '{}', 'mainpagelayout': 10, 'cardtitle': '[zh_CN=B]'},"
			+ " {'id': 22, 'cardid': 'c3', 'user': 1, 'cardtype': 't3', 'config': '{}', 'mainpagelayout': 11, 'cardtitle': '[zh_CN=C]'}]";

	/**
	 * The test expects GridCardPlugin to be the first plugin registered on the card view.
	 */
	private GridCardPlugin cardPlugin(IFormView card) {
		return (GridCardPlugin) Runner.plugins(card).get(0);
	}

	/**
	 * The layouts of user 1001, who starts with none.
	 */
	private static DynamicObject[] userLayouts() {
		return BusinessDataServiceHelper.load("portal_scheme", "id,pagetype,bizapp,layout",
				new QFilter[] { new QFilter("user", "=", 1001L) });
	}

	/**
	 * Loads the card configs that hang off a copied layout. It also asserts that every one of them
	 * now belongs to user 1001, which shows that the copy changed the owner.
	 */
	private static List<String> cardIdsOf(Object layoutId) {
		List<String> ids = new ArrayList<>();
		for (DynamicObject row : CardUtils.loadAllMainPageCardConfig((Long) layoutId)) {
			assertEquals(1001L, ((Number) row.get("user")).longValue());
			ids.add(row.getString("cardid"));
		}
		return ids;
	}

	/**
	 * With true, the main page layout 10 is copied along with its cards c1 and c2. Layout 11 and
	 * card c3 are left out.
	 */
	@Test
	public void copyMainPageLayoutOfSuperAdminToUser() {
		startParent("zh_CN", ADMIN_ROWS, one("c1", map()), null);
		IFormView card = openCard("{'cardId': 'c1'}");
		cardPlugin(card).copyDefaultCardToUser(true, card);
		DynamicObject[] layouts = userLayouts();
		assertEquals(1, layouts.length);
		assertEquals("mainpage", layouts[0].getString("pagetype"));
		assertEquals("{\"a\":1}", layouts[0].getString("layout"));
		assertEquals("[c1, c2]", cardIdsOf(layouts[0].getPkValue()).toString());
	}

	/**
	 * With false and appId fi, only the app home layout 11 of 1001app is copied, with its card c3.
	 */
	@Test
	public void copyAppWorkbenchLayoutOfSuperAdminToUser() {
		startParent("zh_CN", ADMIN_ROWS, one("c3", map()), null);
		IFormView card = openCard("{'cardId': 'c3', 'appId': 'fi'}");
		cardPlugin(card).copyDefaultCardToUser(false, card);
		DynamicObject[] layouts = userLayouts();
		assertEquals(1, layouts.length);
		assertEquals("1001app", layouts[0].getString("bizapp"));
		assertEquals("[c3]", cardIdsOf(layouts[0].getPkValue()).toString());
	}

	/**
	 * The replace hands layout 11 to user 1001. Because the user already has a layout, nothing is
	 * copied and the user gets no card configs.
	 */
	@Test
	public void copyOnlyWhenUserHasNoLayout() {
		startParent("zh_CN", ADMIN_ROWS.replace("'id': 11, 'user': 1,", "'id': 11, 'user': 1001,"), one("c1", map()), null);
		IFormView card = openCard("{'cardId': 'c1', 'appId': 'fi'}");
		cardPlugin(card).copyDefaultCardToUser(false, card);
		assertEquals(1, userLayouts().length);
		assertEquals(0, BusinessDataServiceHelper.load("bos_mainpagecardconfig", "id",
				new QFilter[] { new QFilter("user", "=", 1001L) }).length);
	}

	/**
	 * With no layout from user 1, nothing is copied.
	 */
	@Test
	public void noCopyWithoutAdminLayout() {
		startParent("zh_CN", "", one("c1", map()), null);
		IFormView card = openCard("{'cardId': 'c1'}");
		cardPlugin(card).copyDefaultCardToUser(true, card);
		assertEquals(0, userLayouts().length);
	}
}
