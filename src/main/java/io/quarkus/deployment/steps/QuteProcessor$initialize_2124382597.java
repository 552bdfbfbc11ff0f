/*
 * Builds the Qute template context at startup. It collects three lists and a map: the fully
 * qualified names of the value resolver classes, the template paths (only "index.html"), an empty
 * tag list, and a variants map from the name "index" to a list holding "index.html". All four go
 * to QuteRecorder.createContext, and the returned context is stored in the StartupContext under
 * "proxykey85". Each value passes through a slot of the shared array and is read back from its
 * slot just before the call.
 */
package io.quarkus.deployment.steps;

import io.quarkus.qute.runtime.QuteRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuteProcessor$initialize_2124382597 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        // Eleven slots, indexes 0 to 10, hold the recorder, the resolver list, the template paths,
        // the tags, and the variants list and map, some both in their first slot and in a copy.
        Object[] values = new Object[11];
        startupContext.setCurrentBuildStepName("QuteProcessor.initialize");
        this.deploy_0(startupContext, values);
    }

    public void deploy_0(StartupContext startupContext, Object[] values) {
        ArrayList resolverClasses;
        List templatePaths;
        List tags;
        ArrayList indexVariants;
        HashMap variants;
        // A capacity of 21 matches the number of names added below; one more name only makes the
        // ArrayList grow. The names are plain strings, kept in the order they are added, which is
        // not sorted.
        values[1] = new ArrayList(21);
        resolverClasses = (ArrayList) values[1];
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.CollectionTemplateExtensions_Extension_ValueResolver_takeLast_61a55da54cd4263e9dff1c28f2ed031026e30ccf");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.NumberTemplateExtensions_Extension_ValueResolver_mod_bd066910099671b808afec3771a44518fddd2bc9");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.CollectionTemplateExtensions_Extension_ValueResolver_getByIndex_657afe9a25009c92a9bdafe71a002284cc5c15d2");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.TimeTemplateExtensions_Namespace_Extension_ValueResolver_714eea0f4c980736bde0065fe73f573487f08e3a_5");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.CollectionTemplateExtensions_Extension_ValueResolver_get_61a55da54cd4263e9dff1c28f2ed031026e30ccf");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.MapTemplateExtensions_Extension_ValueResolver_containsKey_c312eb3fc6948f9b67e43528a7682ca853ccafa2");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.Object_ValueResolver");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.CollectionTemplateExtensions_Extension_ValueResolver_take_61a55da54cd4263e9dff1c28f2ed031026e30ccf");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.ConfigTemplateExtensions_Namespace_Extension_ValueResolver_dfba7aade0868074c2861c98e2a9a92f3178a51b_6");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.ConfigTemplateExtensions_Namespace_Extension_ValueResolver_dfba7aade0868074c2861c98e2a9a92f3178a51b_7");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.StringTemplateExtensions_Namespace_Extension_ValueResolver_3442496b96dd01591a8cd44b1eec1368ab728aba_2");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.MapTemplateExtensions_Extension_ValueResolver_map_2916869ff3e33525b6b33460e43bcf5d56e2e69c");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.TimeTemplateExtensions_Extension_ValueResolver_format_20fff29d757fefef0946b2d3432680c31e8cb1e1");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.CollectionTemplateExtensions_Extension_ValueResolver_reversed_c79dcd7e0c0c2e87acbcdb6425088ca1593854ca");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.ConfigTemplateExtensions_Namespace_Extension_ValueResolver_dfba7aade0868074c2861c98e2a9a92f3178a51b_5");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.StringTemplateExtensions_Extension_ValueResolver_fmtInstance_0e0c8527d491c736ae8021d28078331a20315a36");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.StringTemplateExtensions_Extension_ValueResolver_fmtInstance_6f657fb2a556a9885d398f282d9ed1dab1b37921");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.TimeTemplateExtensions_Extension_ValueResolver_format_751439945e2ab1b1668ce644124b107cc3b9867b");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.TimeTemplateExtensions_Extension_ValueResolver_format_9d2fa65ff1dc33288b60815fc775a809a8f911d2");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.StringTemplateExtensions_Namespace_Extension_ValueResolver_3442496b96dd01591a8cd44b1eec1368ab728aba_3");
        ((List) resolverClasses).add((Object) "io.quarkus.qute.runtime.extensions.MapTemplateExtensions_Extension_ValueResolver_get_bc0571c57a00283edd7750dce31b35b7894dab35");
        // The resolver names are kept in slot 2 and read back from there just before
        // createContext.
        values[2] = resolverClasses;
        // The list is sized for its single path, "index.html".
        values[3] = new ArrayList(1);
        templatePaths = (List) values[3];
        templatePaths.add("index.html");
        values[4] = templatePaths;
        // The tag list stays empty, so createContext gets no tags from this step.
        values[5] = new ArrayList();
        values[6] = (List) values[5];
        // The map is created before its value list, which is harmless because put runs only after
        // the list has been filled.
        values[9] = new HashMap();
        values[7] = new ArrayList();
        indexVariants = (ArrayList) values[7];
        indexVariants.add("index.html");
        values[8] = indexVariants;
        variants = (HashMap) values[9];
        indexVariants = (ArrayList) values[8];
        // This yields the map {"index" -> ["index.html"]}, the only entry the variants map holds.
        variants.put("index", indexVariants);
        values[10] = variants;
        values[0] = new QuteRecorder();
        resolverClasses = (ArrayList) values[2];
        templatePaths = (List) values[4];
        tags = (List) values[6];
        variants = (HashMap) values[10];
        // The recorder is created only after all arguments are built. The returned context is the
        // only result this step leaves in the StartupContext.
        startupContext.putValue("proxykey85", ((QuteRecorder) values[0]).createContext(resolverClasses, templatePaths, tags, variants));
    }
}
