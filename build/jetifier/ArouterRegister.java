/*
 * Injects route registration into the router library's LogisticsCenter class at build time. main
 * lists the generated route classes in a compiled-classes directory and reads LogisticsCenter out
 * of a library jar. It then uses ASM to rewrite loadRouterMap so that, before each return, it
 * calls LogisticsCenter.register once per route class name. The rewritten class is written back
 * into the classes directory under its own path. The first argument is the jar path and the second
 * is the classes directory.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Does at build time what ARouter's register plugin does in a Gradle build: LogisticsCenter.loadRouterMap
 * gets one register(name) call per generated route class (Root, Providers, Interceptors), so routes are
 * known without scanning dex files, which an app on the JVM has none of.
 * ArouterRegister ROUTER_AAR_CLASSES_JAR CLASSES_DIR
 */
public class ArouterRegister {
    private static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter.class";

    public static void main(String[] args) throws Exception {
        // args[1] is the compiled classes directory; args[0], read below, is the jar holding the
        // original LogisticsCenter.
        File classes = new File(args[1]);
        File routes = new File(classes, "com/alibaba/android/arouter/routes");
        List<String> names = new ArrayList<>();
        // list() returns null when the routes directory is missing or unreadable; then no names
        // are collected, but LogisticsCenter is still rewritten with loadRouterMap unchanged.
        // Names come in list() order, which is unspecified.
        String[] files = routes.list();
        if (files != null) {
            for (String f : files) {
                // Only route classes of the three groups are kept; other classes in the package
                // are skipped.
                if (f.endsWith(".class") && (f.startsWith("ARouter$$Root$$") || f.startsWith("ARouter$$Providers$$")
                        || f.startsWith("ARouter$$Interceptors$$"))) {
                    // Strips the six characters of ".class" and adds the package. For example,
                    // ARouter$$Root$$app.class becomes
                    // com.alibaba.android.arouter.routes.ARouter$$Root$$app, the binary name
                    // passed to register.
                    names.add("com.alibaba.android.arouter.routes." + f.substring(0, f.length() - 6));
                }
            }
        }
        byte[] original;
        // When the jar lacks the class, getEntry returns null and getInputStream then fails, so
        // the tool stops before writing anything.
        try (ZipFile jar = new ZipFile(args[0]); InputStream in = jar.getInputStream(jar.getEntry(CENTER))) {
            original = in.readAllBytes();
        }
        ClassReader reader = new ClassReader(original);
        // Passing the reader lets the writer reuse the original constant pool. Flag 0 means ASM
        // computes neither frames nor max stack, which is why visitMaxs is overridden below.
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(new ClassVisitor(Opcodes.ASM7, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
                // Every other method is copied untouched.
                if (!"loadRouterMap".equals(name)) {
                    return mv;
                }
                return new MethodVisitor(Opcodes.ASM7, mv) {
                    @Override
                    public void visitInsn(int opcode) {
                        // The calls go before every void RETURN of loadRouterMap, so each exit
                        // path registers all routes. Each pair pushes one string that register
                        // consumes, leaving the stack as it was.
                        if (opcode == Opcodes.RETURN) {
                            for (String n : names) {
                                super.visitLdcInsn(n);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC, "com/alibaba/android/arouter/core/LogisticsCenter",
                                        "register", "(Ljava/lang/String;)V", false);
                            }
                        }
                        super.visitInsn(opcode);
                    }

                    @Override
                    public void visitMaxs(int maxStack, int maxLocals) {
                        // The injected ldc needs one stack slot. An original maximum of 0 would
                        // make the class fail verification, so at least 1 is kept.
                        super.visitMaxs(Math.max(maxStack, 1), maxLocals);
                    }
                };
            }
        }, 0);
        // Creates or overwrites the class in the classes directory; its parent directories must
        // already exist, or the write throws.
        Files.write(new File(classes, CENTER).toPath(), writer.toByteArray());
        System.out.println("ARouter routes registered: " + names);
    }
}
