/*
 * Feeds ParserUtil literal answers and checks what it builds: a CardBigData with its cards, card
 * results as lists of maps, pager mappers, and the paging parameters pagedirection writes. It also
 * checks that answers which do not parse give null. The rows helper supplies rows with ids "0" to
 * n-1 for the paging checks.
 */
package com.huawei.android.knowledge.utility.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.entity.CardDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parsing every screen rests on: the card list, card items, paging parameters and broken answers. */
@RunWith(RobolectricTestRunner.class)
public class ParserUtilTest {

    @Test
    public void parsesACardListWithItsCardsAndEmbeddedResult() {
        // The first card's result is a JSON array and the second's is a string holding JSON, and
        // parseResult is expected to read both back as row maps.
        CardBigData data = ParserUtil.parseCardBigData("-1", "{\"roleId\":\"-1\",\"titleCn\":\"知识\",\"enableHelp\":\"1\","
                + "\"totalCount\":2,\"menuShow\":true,\"items\":["
                + "{\"cardId\":\"11\",\"viewStyle\":\"108\",\"position\":9,\"desc\":\"1\",\"result\":[{\"id\":\"1\",\"title\":\"t\"}]},"
                + "{\"cardId\":\"12\",\"viewStyle\":\"10\",\"position\":3,\"result\":\"[{\\\"cardId\\\":\\\"21\\\"}]\"}]}", null);
        assertEquals("知识", data.getTitleCn());
        assertEquals("1", data.getEnableHelp());
        assertEquals(2, data.getItems().size());
        CardDetail first = data.getItems().get(0);
        assertEquals("11", first.getCardId());
        // Items keep the answer's order rather than position order, so card 11 with position 9 is
        // still first.
        assertEquals(9, first.getPosition());
        List<Map<String, Object>> rows = ParserUtil.parseResult(first.getResult());
        assertEquals("t", rows.get(0).get("title"));
        List<Map<String, Object>> menu = ParserUtil.parseResult(data.getItems().get(1).getResult());
        assertEquals("21", menu.get(0).get("cardId"));
    }

    @Test
    public void parsesCardItemsAsMaps() {
        List<Map<String, Object>> items = ParserUtil.parseResult("[{\"id\":\"1\",\"imgData\":[{\"pic\":\"p.jpg\"}]},{\"id\":\"2\"}]");
        assertEquals(2, items.size());
        assertEquals("2", items.get(1).get("id"));
        // Nested arrays stay as lists of maps, so imgData is reached by casting twice.
        assertEquals("p.jpg", ((Map<?, ?>) ((List<?>) items.get(0).get("imgData")).get(0)).get("pic"));
    }

    @Test
    public void malformedAnswersGiveNull() throws Exception {
        // An HTML error page, a cut-off object and an empty mapper all give null rather than an
        // exception.
        assertNull(ParserUtil.parseCardBigData("-1", "<html>502</html>", null));
        assertNull(ParserUtil.parseResult("{\"id\":"));
        assertNull(ParserUtil.parsePageMapper(""));
    }

    @Test
    public void pageMapperSetsThePageAndStopsAfterAShortPage() throws Exception {
        Map<String, Object> mapper = ParserUtil.parsePageMapper("{\"type\":2,\"page\":\"page\"}");
        assertEquals(ParserUtil.PAGER_TYPE_PAGE, ParserUtil.getPagerType(mapper));
        List<Map<String, Object>> models = rows(10);
        Map<String, String> params = new HashMap<>();
        // With false the page is set to 1 even though 5 is passed; with true the passed page, 2,
        // is written.
        assertTrue(ParserUtil.pagedirection(models, mapper, params, false, 5, "10"));
        assertEquals("1", params.get("page"));
        assertTrue(ParserUtil.pagedirection(models, mapper, params, true, 2, "10"));
        assertEquals("2", params.get("page"));
        // ten rows cannot fill two pages of ten: the last page was short, there is no third
        assertFalse(ParserUtil.pagedirection(models, mapper, params, true, 3, "10"));
    }

    @Test
    public void directionMapperSendsTheEdgeRowsKey() throws Exception {
        // Type 1 pages by the key field of the edge rows: false writes the parameter named by up,
        // true the one named by down.
        Map<String, Object> mapper = ParserUtil.parsePageMapper("{\"type\":1,\"key\":\"id\",\"up\":\"sinceId\",\"down\":\"maxId\"}");
        Map<String, String> params = new HashMap<>();
        // With false the first row's id, 0, goes out as sinceId. With true the last row's id, 2,
        // goes out as maxId. With no rows there is no edge row, so pagedirection returns false.
        assertTrue(ParserUtil.pagedirection(rows(3), mapper, params, false, 1, "10"));
        assertEquals("0", params.get("sinceId"));
        assertTrue(ParserUtil.pagedirection(rows(3), mapper, params, true, 2, "10"));
        assertEquals("2", params.get("maxId"));
        assertFalse(ParserUtil.pagedirection(new ArrayList<Map<String, Object>>(), mapper, params, true, 2, "10"));
    }

    private static List<Map<String, Object>> rows(int n) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", String.valueOf(i));
            rows.add(row);
        }
        return rows;
    }
}
