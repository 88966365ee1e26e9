/*
 * Builds language files from the request in example/build.json by calling ExecuteServiceImpl
 * directly, without the job runner. It then checks the first built file: its file code, its
 * status, and the en_US properties file produced for the print template.
 */
package kd.bos.tlmgt.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileEntity;
import kd.bos.tlmgt.business.frm.model.dto.build.BuildFileResult;
import kd.bos.tlmgt.business.frm.model.request.BuildRequest;
import kd.bos.tlmgt.business.frm.model.response.BuildResponse;
import kd.bos.tlmgt.business.frm.service.impl.ExecuteServiceImpl;

class BuildJobTest extends TlmgtTestSupport {

    @Test
    void buildsThePrintTemplateLanguageFiles() throws Exception {
        BuildRequest request = JSON.parseObject(new String(Files.readAllBytes(Paths.get("example/build.json")), StandardCharsets.UTF_8),
                BuildRequest.class);

        BuildResponse response = new ExecuteServiceImpl().build(request);

        // Files are nested under resources and then scopes. The test reads index 0 at each level,
        // so the example must yield at least one of each, or get(0) throws.
        BuildFileResult file = response.getBuildResourceEntities().get(0).getBuildResourceScopes().get(0).getBuildFileResults().get(0);
        assertEquals("tpl_voucher|0000", file.getFileCode() + "|" + file.getStatus());
        BuildFileEntity entity = file.getBuildFileEntity();
        // The content holds one key=value line per word with a trailing newline, and the name
        // joins the file code and language with a .properties suffix.
        assertEquals("gl_voucher_tpl|凭证打印模板|gl_voucher_tpl_en_US.properties|/MetaData|title=Journal voucher\n",
                entity.getFileCode() + "|" + entity.getFileName() + "|" + entity.getName() + "|" + entity.getPackagePath() + "|" + entity.getContent());
    }
}
