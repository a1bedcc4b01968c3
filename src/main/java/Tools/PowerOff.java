/*
 * Reads a command string from the root key of a DataTree file and runs it through Runtime.exec
 * when poweroff is called.
 */
package Tools;

import DataTree.DataTree;

import java.io.File;

//executes the command read from the data file

public class PowerOff{
    
    private String path;
    
    /**
     * Load failures are thrown to the caller; the command is printed once it is read.
     */
    public PowerOff(String datapath) throws Exception{
        DataTree<String>off = new DataTree<String>(new File(datapath));
        this.path = off.getKey("|");
        System.out.println(this.path);
    }
    
    
    public void poweroff(){
        try{
            System.out.println("POWER OFF ("+this.path+")");
            // exec splits the string on whitespace and does not wait for the process. Errors are
            // printed, not thrown.
            Runtime.getRuntime().exec(this.path);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    
    
}
