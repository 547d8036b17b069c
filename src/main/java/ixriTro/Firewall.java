/*
 * Makes sure the Windows firewall lets in the first Firebird 2.5 server executable found among
 * fixed install paths. The netsh syntax depends on the "os.version" property. Versions starting
 * with "5." use the older "netsh firewall add allowedprogram" command, with no check for an
 * existing entry. All other versions first query the rule by name and add it only when that query
 * does not return 0. Each command goes to MFrame.run2, and only its return value from the check is
 * used.
 */
package ixriTro;

import java.io.File;

/**
 * Erstellt eine Rule in der Windows-Firewall.
 */
public class Firewall {
    /**
     * The escaped quotes become part of the command line, and the check and the add both use this
     * same name, so a rule added earlier is found.
     */
    private static String RULE_NAME="\"Firebird\"";
    /**
     * Searched in this order, and the first existing file wins.
     */
    private static String[] serverExePfade={"C:\\Program Files\\Firebird\\Firebird_2_5\\bin\\fbserver.exe",
                                             "C:\\Program Files (x86)\\Firebird\\Firebird_2_5\\bin\\fbserver.exe",
                                             "C:\\Programme\\Firebird\\Firebird_2_5\\bin\\fbserver.exe"
    };
    
    
    public static void firewall(){
        String winVersion=System.getProperty("os.version");
        // The XP-style branch skips the existence check, so it issues the add command on every
        // call.
        if (winVersion.startsWith("5.")){
            File serverExe=getServerExe();
            if (serverExe==null) return;
            addRuleWinXP(serverExe);
        }else{
            boolean vorh=isRuleVorhanden();
            if (vorh) return;
            File serverExe=getServerExe();
            if (serverExe==null) return;
            addRule(serverExe);
        }
    }
    
    private static boolean isRuleVorhanden(){
        String s="netsh advfirewall firewall show rule name="+RULE_NAME;
        int retVal=MFrame.run2(s,null, false,false, false);
        System.err.println("RETURN FW-CHECK: "+retVal);
        return retVal==0?true:false; //Rückgabewert=1: Fehler, rule exitiert nicht
    }
    private static void addRule(File exe){
        String s="netsh advfirewall firewall add rule name="+RULE_NAME+" dir=in program=\""+exe+"\" action=allow";
        int retVal=MFrame.run2(s, null,false,false, false);
        System.err.println("RETURN FW-ADD-RULE: "+retVal);
    }
    private static void addRuleWinXP(File exe){
        String s="netsh firewall add allowedprogram \""+exe+"\" \"Firebird\" ENABLE";
        MFrame.run2(s, null,false,false, false);
    }
    
    /**
     * Returns null when none of the paths is a regular file, and both callers then stop without
     * running any netsh command.
     */
    private static File getServerExe(){
        for (String s:serverExePfade){
            File f=new File(s);
            if (f.isFile()) return f;
        }
        return null;        
    }
}
