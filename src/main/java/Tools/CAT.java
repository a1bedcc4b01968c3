/*
 * Interactive console tool that records the string a JCat reader delivers for each media-center
 * key and saves the mapping to a .smccat DataTree file in the program directory. main checks
 * directory access, finds the cat executable, asks for the device, reset char and command length,
 * starts JCat with a CListener and writes those settings. It then starts KeyboardThread and calls
 * askKey for each key in a fixed order. askKey polls the static volatile flags set by the listener
 * and the keyboard thread, and reads recString once received is true.
 */
package Tools;

import DataTree.ArrayTreeNode;
import DataTree.DataTree;

import JCat.CatListener;
import JCat.JCat;

import java.io.File;
import java.util.Scanner;

/**
 * Main of the cat key configuration tool
 */
public class CAT {    
    
    public static final String VERSION_STRING = "smc4Cat 4.001alpha";
    
    private static JCat cat;
    
    //last string received from cat
    private static String recString;
    
    private static volatile boolean received;
    private static volatile boolean keypressed;
    
    /**
     * After main's setup this always ends with a separator, so the file name can simply be
     * appended.
     */
    private static String programpath;
    /**
     * main
     * @param args 
     */
    public static void main(String args[]){
        System.out.println(VERSION_STRING);
        System.out.println("--------------------");
        // The first argument overrides the working directory as the place for the config file.
        if(args.length > 0){
            CAT.programpath = args[0];
        }
        else{
            CAT.programpath = System.getProperty("user.dir");
        }
        if(!CAT.programpath.endsWith(File.separator)){
            CAT.programpath += File.separator;
        }
        try{
            // Both read and write access are required because the config file is created and saved
            // here.
            if(new File(CAT.programpath).exists() == false || new File(CAT.programpath).canRead() == false || new File(CAT.programpath).canWrite() == false){
                System.out.println("Cannot RW access execution directory. Execute smc4config in the smc directory with sufficient rights");
                return;
            }
        }
        catch(Exception e){
            System.out.println("Cannot RW access execution directory. Execute smc4config in the smc directory with sufficient rights");
            return;
        }
        
        String catpath = "/bin/cat";
        
        Scanner in = new Scanner(System.in);
        if(new File("/bin/cat").exists() == false || new File("/bin/cat").isDirectory()){
            System.out.println("cat not found at /bin/cat");
            System.out.print("Please enter correct path to cat: ");
            String p = in.nextLine();
            // A directory entry gets cat appended, for example /usr/bin becomes /usr/bin/cat. Any
            // path that does not exist ends the program.
            if(new File(p).isDirectory()){
                if(p.endsWith("/")){
                    p += "cat";
                }else{
                    p += "/cat";
                }
                if(new File(p).exists() == false){
                    System.out.println("cat not found");
                    System.exit(0);
                }else{
                    catpath = p;
                }
            }else{
                if(new File(p).exists() == false){
                    System.out.println("cat not found");
                    System.exit(0);
                }else{
                    catpath = p;
                }
            }
            
        }
        
        System.out.print("Please enter cat device name : ");
        String catdev = in.nextLine();
        
        
        // The loop repeats only if -999999 itself is entered. Non-numeric input throws
        // NumberFormatException out of main.
        int resetchar = -999999;
        
        while(resetchar == -999999){
            System.out.print("Please enter reset char value : ");
            resetchar = Integer.parseInt(in.nextLine());
        }
        
        int buffersize = -1;
        // Same pattern: entering -1 asks again.
        while(buffersize == -1){
            System.out.print("Please enter command length : ");
            buffersize = Integer.parseInt(in.nextLine());
        }
        
        try{
            cat = new JCat(catpath,catdev,new CListener(),resetchar,buffersize);
        }
        catch(Exception e){
            System.out.println("Could not start cat");
            return;
        }
        
        System.out.println("Loaded cat");
        DataTree<String>  out;
        try{
            out = new  DataTree<String>(new File(CAT.programpath+".smccat"),true);
        }
        catch(Exception e){
            System.out.println("Could not create output file");
            return;
        }
        System.out.println("Saving to file "+CAT.programpath+".smccat"); 
        
        // Each setting is a root child named after it, holding the value as its own child.
        out.addNode(out.addNode("|","catpath"),catpath);
        out.addNode(out.addNode("|","catdev"),catdev);
        out.addNode(out.addNode("|","buffersize"),buffersize+"");
        out.addNode(out.addNode("|","resetchar"),resetchar+"");
        (new Thread(new KeyboardThread())).start(); 
        
        
        // askKey returns false only on a timeout, so each key is asked again until it gets a
        // string or Enter. The order of keys is fixed.
        while(askKey(out,"up","Up") == false){}
        while(askKey(out,"down","Down") == false){}
        while(askKey(out,"left","Left") == false){}
        while(askKey(out,"right","Right") == false){}
        
        while(askKey(out,"pgup","Page Up") == false){}
        while(askKey(out,"pgdown","Page Down") == false){}
        while(askKey(out,"action","Action") == false){}
        
        while(askKey(out,"volup","Volume Up") == false){}
        while(askKey(out,"voldown","Volume Down") == false){}
        while(askKey(out,"mute","Mute") == false){}
        
        while(askKey(out,"next","Next Track") == false){}
        while(askKey(out,"prev","Previous Track") == false){}
        while(askKey(out,"pause","Play/Pause") == false){}
        while(askKey(out,"stop","Stop") == false){}
        
        while(askKey(out,"switch","Switch between Browser/PL") == false){}
        while(askKey(out,"options","Options") == false){}
        while(askKey(out,"add","Add") == false){}
        while(askKey(out,"queue","Queue Track") == false){}
        while(askKey(out,"remove","Remove") == false){}
        
        while(askKey(out,"1","1") == false){}
        while(askKey(out,"2","2") == false){}
        while(askKey(out,"3","3") == false){}
        while(askKey(out,"4","4") == false){}
        while(askKey(out,"5","5") == false){}
        while(askKey(out,"6","6") == false){}
        while(askKey(out,"7","7") == false){}
        while(askKey(out,"8","8") == false){}
        while(askKey(out,"9","9") == false){}
        while(askKey(out,"0","0") == false){}
        
        while(askKey(out,"forward","Seek Forward") == false){}
        while(askKey(out,"backward","Seek Backward") == false){}
        
        while(askKey(out,"exit","Exit") == false){}

        System.out.println("");
        System.out.println("Configuration done. Saved to file "+CAT.programpath+".smccat");
        
        // exit is needed because KeyboardThread loops forever as a non-daemon thread and would
        // keep the JVM alive.
        cat.close();
        System.exit(0);
    }
    
    /**
     * Polls every 50 ms. Enter returns true without storing anything. A received string is stored
     * under key and the file is saved immediately, so the keys done so far persist if the tool
     * stops later.
     */
    public static boolean askKey(DataTree<String> db, String key, String name){
        System.out.println("Please press the "+name+" key or press enter to not assign that key");
        // Both flags are cleared first, so an event from an earlier prompt does not answer this
        // one.
        received = false;
        keypressed = false;
        int time = 0;
        while(received == false){
            try{
                Thread.sleep(50);
            }catch(Exception e){}
            time++;
            // The limit is 101 polls of 50 ms, about five seconds, before the attempt is
            // abandoned.
            if(time > 100){
                System.out.println("Sorry. Did not receive anything");
                return false;                
            }
            if(keypressed){
                return true;
            }
        }
        ArrayTreeNode<String>  n = db.addNode("|",key);
        System.out.println("Received: "+recString);
        db.addNode(n, recString);
        db.save();
        try{
            // Strings arriving during this pause are discarded, because the next askKey clears
            // received before waiting.
            Thread.sleep(500);
        }catch(Exception e){}
        return true;
    }
    
    
    
     //Keyboard Listener
    static class KeyboardThread implements Runnable{  
        public void run(){  
            // Blocks on input lines forever. Every Enter sets keypressed, which askKey checks
            // while waiting.
            Scanner in = new Scanner(System.in);   
            while(true){
                in.nextLine();
                
                keypressed = true;
            }
            
        }
    }
    
    //cat input daemon
    static class CListener implements CatListener{
        public void receive(String s){
            // The string is stored before the flag is raised, so the waiting loop never sees
            // received without the matching value.
            recString = s;
            received = true;
        }
    }
    
}
