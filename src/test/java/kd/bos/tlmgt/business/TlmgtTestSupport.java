/*
 * Shared base for the job tests. Once per test class it starts an HTTP server on a free loopback
 * port, points kd.url.domain at it and loads example/demo.sql. It offers helpers to run SQL, to
 * read rows as pipe-joined strings, and to run an ExecuteParam and poll until it is done. The
 * server answers from example/www, listing directories as HTML links.
 */
package kd.bos.tlmgt.business;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.execute.SchemeExecuteService;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;

/**
 * The host's part for the tests: the example's demo data in the fresh database of the test
 * class, and its control files served over HTTP on loopback.
 */
abstract class TlmgtTestSupport {

    /**
     * Static and shared by every test in a class, so a test that adds a context must remove it
     * again.
     */
    static HttpServer server;

    @BeforeAll
    static void startPlatform() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", TlmgtTestSupport::serve);
        server.start();
        System.setProperty("kd.url.domain", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // RUNSCRIPT FROM with CHARSET is H2 syntax. The absolute path keeps the script found
        // whatever the database's working directory is.
        sql("RUNSCRIPT FROM '" + new File("example/demo.sql").getAbsolutePath() + "' CHARSET 'UTF-8'");
    }

    @AfterAll
    static void stopPlatform() {
        server.stop(0);
    }

    private static void serve(HttpExchange exchange) throws java.io.IOException {
        Path path = Paths.get("example/www", exchange.getRequestURI().getPath());
        byte[] body = new byte[0];
        if (Files.isDirectory(path)) {
            try (Stream<Path> children = Files.list(path)) {
                // Each entry becomes one link, and subfolders end in a slash.
                body = children.map(child -> child.getFileName() + (Files.isDirectory(child) ? "/" : ""))
                        .map(name -> "<a href=\"" + name + "\">" + name + "</a>")
                        .collect(Collectors.joining("\n", "<html><body>\n", "\n</body></html>")).getBytes(StandardCharsets.UTF_8);
            }
        } else if (Files.isRegularFile(path)) {
            body = Files.readAllBytes(path);
        }
        // An empty body means not found, so 404 is sent with length -1 and no body. An empty
        // regular file is also answered 404.
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static int sql(String sql, Object... params) {
        return DB.update(new DBRoute("test"), sql, params);
    }

    /**
     * The rows of a query, each row's columns joined by "|".
     */
    static List<String> rows(String sql, Object... params) {
        // Each column is read with getString, so numbers and booleans come back as text, and a
        // NULL column joins as the string null.
        return DB.query(new DBRoute("test"), sql, params, resultSet -> {
            List<String> rows = new ArrayList<>();
            while (resultSet.next()) {
                List<String> columns = new ArrayList<>();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    columns.add(resultSet.getString(i));
                }
                rows.add(String.join("|", columns));
            }
            return rows;
        });
    }

    /**
     * Runs an ExecuteParam as the host does and waits until the execution is done.
     */
    static ExecuteProgressResult execute(String executeParam) throws InterruptedException {
        SchemeExecuteService service = SchemeExecuteService.getInstance();
        Long executeId = service.schemeExecute(JSON.parseObject(executeParam, ExecuteParam.class));
        ExecuteProgressResult progress = service.queryExecuteProgress(executeId);
        // Polls every 100 ms for at most 300 tries, about 30 seconds, then returns the last
        // progress read, whether done or not.
        for (int i = 0; i < 300 && !progress.getDone(); i++) {
            Thread.sleep(100);
            progress = service.queryExecuteProgress(executeId);
        }
        return progress;
    }
}
