package net.torlenor.taranis;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import net.torlenor.taranis.scenario.ScenarioServlet;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.jetty.webapp.WebAppContext;

public class WebServiceServer {

    /**
     * Any failure here is printed and swallowed, so main still starts the server.
     */
    public static void initialize(String[] args, ScenarioServlet servlet) {
        try{
            File inputFile = new File(args[1]+"/"+args[2]);
            InputStream in = new FileInputStream(inputFile);
            
            servlet.initialize(args[1],1, in);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        
    }

    public static void main(String[] args) {
        if (args.length==0) {
            // With no arguments the defaults have only two entries, so initialize is skipped.
            args = new String[]{"8080", "./www"};
        }
        
        Server server;
        try {
            server = new Server(Integer.parseInt(args[0]));
            WebAppContext context = new WebAppContext(server, args[1], "");        
            
            ScenarioServlet servlet = new ScenarioServlet();
            context.addServlet(new ServletHolder(servlet), "/scenario/*");
            context.addServlet("org.mortbay.jetty.servlet.DefaultServlet", "/");
            
            if (args.length>2) {
                initialize(args,servlet);
            }

            server.start();
            
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
            
        }
    }

}
