/*
 * Sets up data, then runs one operation against the extraction services and prints the result.
 * Leading "--data" pairs are consumed first, and each runs an SQL script through DB.update on the
 * "example" route, so the command that follows sees that data. Exactly one command and its
 * argument must then remain. Results are printed as pretty JSON, and "execute" keeps querying
 * SchemeExecuteService until the run reports done.
 */
package kd.bos.tlmgt.example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.tlmgt.business.extract.dto.ExecuteParam;
import kd.bos.tlmgt.business.extract.execute.SchemeExecuteService;
import kd.bos.tlmgt.business.extract.execute.ods.model.dto.ExecuteProgressResult;
import kd.bos.tlmgt.business.frm.model.request.BuildRequest;
import kd.bos.tlmgt.business.frm.service.impl.ExecuteServiceImpl;

/**
 * Example launcher: does the host platform's part. Loads data files into the stand-in
 * database, then runs one command:
 * <pre>
 *   [--data FILE.sql]... execute FILE.json   an ExecuteParam: prints the execute id, waits until done, prints the progress
 *   [--data FILE.sql]... progress ID         prints the progress of an execution
 *   [--data FILE.sql]... build FILE.json     a BuildRequest: prints the response
 * </pre>
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        int at = 0;
        // The bound at + 1 < args.length ensures a path follows each "--data". For [--data, a.sql,
        // execute, p.json] the loop leaves at = 2, while a trailing lone "--data" is left for the
        // count check below.
        for (; at + 1 < args.length && "--data".equals(args[at]); at += 2) {
            // The path is made absolute against this process's working directory, and single
            // quotes are doubled so it fits inside the quoted SQL literal.
            String path = new File(args[at + 1]).getAbsolutePath().replace("'", "''");
            // Scripts run one by one in argument order, before any command is handled.
            DB.update(new DBRoute("example"), "RUNSCRIPT FROM '" + path + "' CHARSET 'UTF-8'", new Object[0]);
        }
        // Anything other than exactly one command and one argument after the data pairs exits with
        // status 2.
        if (args.length != at + 2) {
            System.err.println("usage: [--data FILE.sql]... (execute FILE.json | progress ID | build FILE.json)");
            System.exit(2);
        }
        String command = args[at];
        String argument = args[at + 1];
        if ("execute".equals(command)) {
            ExecuteParam param = JSON.parseObject(read(argument), ExecuteParam.class);
            Long executeId = SchemeExecuteService.getInstance().schemeExecute(param);
            System.out.println("executeId: " + executeId);
            // A null id means no execution was started, so there is nothing to poll.
            if (executeId != null) {
                ExecuteProgressResult progress = SchemeExecuteService.getInstance().queryExecuteProgress(executeId);
                // Re-queries every 200 ms, and the loop ends only when getDone reports true.
                while (!progress.getDone()) {
                    Thread.sleep(200);
                    progress = SchemeExecuteService.getInstance().queryExecuteProgress(executeId);
                }
                print(progress);
            }
        } else if ("progress".equals(command)) {
            // Long.valueOf throws NumberFormatException for an id that is not a decimal number.
            print(SchemeExecuteService.getInstance().queryExecuteProgress(Long.valueOf(argument)));
        } else if ("build".equals(command)) {
            print(new ExecuteServiceImpl().build(JSON.parseObject(read(argument), BuildRequest.class)));
        } else {
            System.err.println("unknown command: " + command);
            System.exit(2);
        }
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static void print(Object result) {
        System.out.println(JSON.toJSONString(result, SerializerFeature.PrettyFormat));
    }
}
