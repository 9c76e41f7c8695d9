/*
 * Registers handlers that read the seeded kbsDocs rows in memory. An empty type code matches every
 * type, newest first is a string comparison of createTime, and total counts all matches before
 * paging.
 */
package gridserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

/**
 * The knowledge book: document types, documents listed by name keyword and type, newest
 * first, page by page ({"data":{"docs":[...],"total":n}}), and one document with its HTML content,
 * also at the share link kbs/appGetKbsDocInfo/{docId}. Data in seed-knowledge.json: kbsTypes,
 * kbsDocs.
 */
final class KnowledgeRoutes {
    private KnowledgeRoutes() {
    }

    static void register(GridServer s) throws IOException {
        s.seed("seed-knowledge.json");
        s.on("queryKbsTypes", q -> GridServer.ok(s.db().getJSONArray("kbsTypes")));
        s.on("queryKbsDocs", q -> {
            String name = q.param("searchDocName");
            String type = q.param("kbsTypeCode");
            List<JSONObject> found = s.rows("kbsDocs", d -> (name == null || d.getString("docName").contains(name))
                    && (type == null || type.isEmpty() || type.equals(d.getString("kbsTypeCode"))));
            found.sort(Comparator.comparing((JSONObject d) -> d.getString("createTime")).reversed());
            JSONArray docs = new JSONArray();
            for (JSONObject d : GridServer.page(found, q)) {
                JSONObject row = new JSONObject();
                row.put("docId", d.getInteger("docId"));
                row.put("docName", d.getString("docName"));
                row.put("kbsTypeName", d.getString("kbsTypeName"));
                docs.add(row);
            }
            JSONObject data = new JSONObject();
            data.put("docs", docs);
            data.put("total", found.size());
            return GridServer.ok(data);
        });
        GridServer.Handler doc = q -> {
            JSONObject d = s.find("kbsDocs", "docId", q.param("docId"));
            return d == null ? GridServer.fail("文档不存在") : GridServer.ok(d);
        };
        s.on("queryKbsDocInfo", doc);
        s.on("kbs/appGetKbsDocInfo/{docId}", doc);
    }
}
