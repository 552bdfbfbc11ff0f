package io.quarkus.runner;

import io.quarkus.runtime.Quarkus;

/**
 * The program's entry point: makes JBoss LogManager the JUL manager before anything logs, then
 * hands over to Quarkus, which loads ApplicationImpl.
 */
public class GeneratedMain {

    public static void main(String[] args) {
        System.setProperty("java.util.logging.manager", "org.jboss.logmanager.LogManager");
        Quarkus.run(args);
    }
}
