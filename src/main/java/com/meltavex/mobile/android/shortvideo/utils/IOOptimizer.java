/*
 * Spools id-tagged byte chunks into a temporary file and reads them back by id. append writes
 * chunks in call order and logs {id, length} stamps, so an entry's offset is the sum of the
 * lengths stamped before it. Any read closes writing first, after which append drops data.
 * readOutOfOrder seeks straight to an entry, while read walks the file forward through a shared
 * buffer and caches each passed entry's position in record.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IOOptimizer {
	final static int BUFFER_SIZE = 10240;//1024 * 10;
	static final String TAG = IOOptimizer.class.getSimpleName();
	/**
	 * keyId, length
	 */
	private LinkedList<int[]> stamps;
	/**
	 * Filled by read(): maps an id to the {offset, length} of each entry its pass has finished.
	 */
	HashMap<Integer, int[]> record;
	String saveTo = null;
	FileOutputStream fout;
	BufferedOutputStream bos;
	/**
	 * Read only in the constructor, so changing it later has no effect.
	 */
	public boolean useBuffer = true;
	
	boolean isClosedWrite = false;
	

	RandomAccessFile readFileStream;
	FileInputStream fin;
	byte[] buffer;
	Iterator<int[]> it;
	/**
	 * Walk state for read(): the last unconsumed bytes sit in buffer from index skip, pos counts
	 * bytes read from the file, and info copies the current stamp.
	 */
	int last = 0;
	int skip = 0;
	int pos = 0;
	int[] info = null;
	
	long totalBytes = 0;
	public IOOptimizer(String saveTo) throws FileNotFoundException{
		this.saveTo = saveTo;
		// Removed at JVM exit; the false flag below truncates any existing file.
		new File(saveTo).deleteOnExit();
		fout = new FileOutputStream(saveTo, false);		
		if (useBuffer){
			bos = new BufferedOutputStream(fout);
		}
		stamps = new LinkedList<int[]>();
		record = new HashMap<Integer, int[]>();
		
	}
	@Override
	protected void finalize() throws Throwable {
		try{
			closeRead();
			closeWrite();
			new File(saveTo).delete();
		}catch(Exception e){}
		super.finalize();
    }
	
	
	public void append(int id, byte[] buffer) throws IOException{		
		synchronized(this) {
			if (!isClosedWrite) {
				if (bos != null){
					bos.write(buffer, 0, buffer.length);
				}else{
					fout.write(buffer, 0, buffer.length);
				}				
				// Stamped under the same lock as the write, so stamps order matches file order.
				stamps.add(new int[]{id, buffer.length});
				totalBytes += buffer.length;
			}
		}
	}
	
	public List<Integer> getSortedIdList(){
		List<Integer> list = new ArrayList<Integer>();
		synchronized(this){
			Iterator<int[]> it = stamps.iterator();
			while(it.hasNext()){
				list.add(it.next()[0]);
			}
		}
		Collections.sort(list, new Comparator<Integer>(){
			@Override
			public int compare(Integer lhs, Integer rhs){
				return lhs - rhs;
			}
		});
		return list;
	}
	
	public void closeWrite() throws IOException{
	    // Only the first caller gets past the flag; close errors are ignored.
	    synchronized(this){
	        if (isClosedWrite) {
	            return;
	        }
	        isClosedWrite = true;
	    }
		try{
			if (bos != null){
				bos.flush();
				bos.close();
			}
			if (fout != null){
				fout.close();
				fout = null;
			}
		}catch(Exception e){}
	}
	public boolean isCloseWriting(){
	    return isClosedWrite;
	}
	/**
	 * With fin cleared, the next read() restarts its walk from the first stamp; record is kept.
	 */
	public void closeRead(){
		if (fin != null){
			try {
				fin.close();
				fin = null;
			} catch (Exception e) {}
		}		
		if(readFileStream != null){
			try {
				readFileStream.close();
				readFileStream = null;
			} catch (IOException e) {
				
			}
		}
		
		buffer = null;
		it = null;
	}
	/**
	 * With stamps {5,100},{7,40},{9,60}, id 9 starts at 100 + 40 = 140 and 60 bytes are read; an
	 * unknown id gives null, and an early end of file gives fewer bytes.
	 */
	public byte[] readOutOfOrder(int id) throws Exception{
		if (!isClosedWrite) closeWrite();
		int pos = 0;
		int[] one = null;
		for(Iterator<int[]> it = stamps.iterator(); it.hasNext();){
			one = it.next();
			if (one[0] == id) {
				break;
			}
			pos+=one[1];
			one = null;
		}	
		if (one == null){
			return null;
		}
		synchronized(this){
			if (readFileStream == null){
				readFileStream = new RandomAccessFile(this.saveTo, "r");
			}
			long curPos = readFileStream.getFilePointer();
			if (curPos != pos){
				readFileStream.seek(pos);
			}
			
			byte[] buffer = new byte[BUFFER_SIZE];
			int readLen = 0;
			int curLen;
			ByteArrayOutputStream tmp = new ByteArrayOutputStream();
			while(readLen < one[1]){
				curLen = Math.min(buffer.length, one[1] - readLen);
				curLen = readFileStream.read(buffer, 0, curLen);
				if (curLen <= 0){
					break;
				}else{
					tmp.write(buffer, 0, curLen);
					readLen += curLen;
				}
			}
			byte[] bs = tmp.toByteArray();
			tmp.close();
			return bs;
		}
		
	}
	
	
	/**
	 * Reads the data stored under the given id, reading the file sequentially
	 * and remembering the offset and size of every entry passed on the way.
	 */
	public byte[] read(int id) throws Exception{
		// Sequential reader. readOutOfOrder() uses its own buffer, and the lock keeps the two
		// from interleaving.
		synchronized(this){
			if (!isClosedWrite){
				closeWrite();
			}
			if (fin == null){
				fin = new FileInputStream(this.saveTo);
				pos = 0; skip = 0; last = 0; info = null;
				it = stamps.iterator();
				buffer = new byte[BUFFER_SIZE];
			}
			ByteArrayOutputStream tmp = null;
			// Cached entry: read it from its offset, then move the stream back to pos so the
			// walk's buffered state stays valid.
			if (record.containsKey(id)){
				try {
					fin.getChannel().position(0);
				} catch (Exception e) {}
				
				int len = 0;
				int[] rec = record.get(id);
				fin.skip(rec[0]);
				byte[] tmp_buffer = new byte[BUFFER_SIZE];
				tmp = new ByteArrayOutputStream();
				int need = rec[1];
				while ((len = fin.read(tmp_buffer, 0, tmp_buffer.length)) >= 0){
					if (len >= need){
						tmp.write(tmp_buffer, 0, need);
						fin.getChannel().position(0);
						fin.skip(pos);
						return tmp.toByteArray();
					}else{
						tmp.write(tmp_buffer, 0, len);
						need -= len;
					}
				}
				 throw new Exception("\u67e5\u8be2\u6570\u636e\u4e0d\u5b8c\u6574");
			}
			int need = 0;
			while(true){
				if (info == null){
					if (!it.hasNext()){
						break;
					}
					// The clone lets info[1] count down without changing stamps.
					info = it.next().clone();
					need = info[1];
					if (info[0] == id){
						tmp = new ByteArrayOutputStream();
					}else{
						tmp = null;
					}
				}
				
				// The read below puts new bytes after the unconsumed ones; if those fill the
				// buffer, it asks for 0 bytes.
				int len;
				/**
				 * 缓冲区最后一次读取的尾部不完整数据非0。因此，每次从 skip 开始读取
				 */
				len = fin.read(buffer, this.skip + last, buffer.length - last - skip);
				if (len < 0){//内容不完整
					if (last > 0){//读取最后一行
						len = 0;
					}else{
						throw new Exception("\u89e3\u538b\u7f29\u6570\u636e\u4e0d\u5b8c\u6574 read " + info[0]
								+"("+last+"/"+info[1]+") pos="  + pos + "/" + totalBytes
								);
					}
				}
				pos += len;
				// The entry runs past the buffered data: take all of it and empty the buffer.
				if (last + len < info[1]){	           
					if(tmp != null){
					    tmp.write(buffer, skip, last+len);
					}
					
					// The remaining count is decremented in a copy of the stamp. need
					// keeps the original length for record.
					info[1] -= (last+len); // 继续向下读取				
					last = 0; skip = 0;					
					continue;
	            }else{//读取满STAMP大小.
	            	if (tmp != null)
		            	tmp.write(buffer, skip, info[1]);
	            	// The entry ends here: skip moves past it, and last keeps the bytes after it.
	            	skip += info[1];//开始偏移量	            	              
	               // 重置数据					              
	               last = last + len - info[1]; // 将下次即将读取的数据放在 缓冲区顶部				               
	               // pos - last is the entry's end, and minus need its start: a 100-byte first
	               // entry after a 10240-byte read gives 10240 - 10140 - 100 = 0.
	               record.put(info[0], new int[]{pos - last - need, need});
	               info = null;				               
	               
	               // 跳出继续读取，直到读到所需要次数。
	               if (tmp != null){
	            	   // Other entries are only recorded; an id that is not found reads to the end
	            	   // and returns null.
	            	   break;
	               }	              						
	           }
			}
			
			return tmp == null? null : tmp.toByteArray();
		}
		
	}
}
