/*
 * Combines the chunks from several chunkers over one text and splits them into alternative
 * readings in which no two non-word chunks overlap. doChunk first merges every input chunk into
 * one sorted Chunking. parseChunk then models each reading as an int buffer holding, per
 * character, the index of the entity chunk covering it or -1. It forks buffers wherever a new
 * chunk overlaps, drops any buffer contained in another and sorts the rest. Each surviving buffer
 * becomes a Chunking of its entities plus adjusted word chunks, with a words-only reading appended
 * last.
 */
package com.quararex.in.svpa.nlp.ner;

import com.aliasi.chunk.Chunk;
import com.aliasi.chunk.ChunkFactory;
import com.aliasi.chunk.Chunking;
import com.aliasi.chunk.ChunkingImpl;
import com.aliasi.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class CompositeChunker {
	
	/**
	 * Holds one entry per non-word chunk in parseChunk's index order: 1 for type "kw", 0
	 * otherwise. c_Sort_ChunkingBuf reads it by buffer value, so parseChunk must fill it before
	 * any buffer sort, and two parseChunk calls running at once on one instance would overwrite
	 * each other's flags.
	 */
	private Integer[] NEIdx_flag = null;

	protected Chunking chunk(List<Chunking> inputChunkings,CharSequence cSeq) {
		char[] cs = Strings.toCharArray(cSeq);
		return chunk(inputChunkings,cs,0,cs.length);
	}
	
	/**
	 * Adds every chunk of every input to one ChunkingImpl and sorts them with c_Sort_Chunk. It
	 * then builds a fresh ChunkingImpl and adds the chunks in that sorted order, which is the
	 * order parseChunk later indexes them in.
	 */
	protected Chunking chunk(List<Chunking> inputChunkings,char[] cs, int start, int end) {
		Chunking[] chks = inputChunkings.toArray(new Chunking[inputChunkings.size()]);

		ChunkingImpl outchunk = new ChunkingImpl(cs,start,end);

		Set<Chunk> cc;
		for (Chunking ch : chks) {
			cc = ch.chunkSet();
			for (Chunk c : cc)
				outchunk.add(c);
		}	
		Chunk[] cc1 = new Chunk[outchunk.chunkSet().size()];
		outchunk.chunkSet().toArray(cc1);
		List<Chunk> list = Arrays.asList(cc1);
		Collections.sort(list,new c_Sort_Chunk());
		
		outchunk = new ChunkingImpl(cs,start,end);
		for (Chunk c : list)
			outchunk.add(c);

		return outchunk;
	}	

	private int[] toIntBuf(Chunk c,int idx,int len) {
		int[] buf = new int[len];
		for (int i=0;i<len;i++)
			 buf[i]=-1;
		for (int i=c.start();i<c.end();i++)
			buf[i]=idx;
		return buf;
		
	}
	
	private int[] clonebuf(int[] buf) {
		int[] buf1 = new int[buf.length];
		for (int i=0;i<buf.length;i++)
			buf1[i]=buf[i];
		return buf1;
	}
	
	/**
	 * Removes one chunk from a reading by resetting every position that holds idx to -1.
	 */
	private int[] clonebuf_except(int[] buf,int idx) {
		int[] buf1 = new int[buf.length];
		for (int i=0;i<buf.length;i++)
			if (buf[i]==idx)
				buf1[i]=-1;
			else
				buf1[i]=buf[i];
		return buf1;
	}
	
	private int[] clonebuf_except(int[] buf,List<Integer> idx) {
		int[] buf1 = new int[buf.length];
		for (int i=0;i<buf.length;i++)
			if (idx.contains(buf[i]))
				buf1[i]=-1;
			else
				buf1[i]=buf[i];
		return buf1;
	}
	
	/*
	 * buf2 是否buf1的子集（意味着buf2中的每一个chunk在buf1中都存在）
	 */
	private boolean checkSubSeq( int[] buf1,int[] buf2) {
		// Returns true when every position that buf2 fills holds the same index in buf1. For
		// example, [0,0,-1,1] contains [0,0,-1,-1] but not [-1,2,2,-1], and an identical buffer
		// also counts as contained.
		for (int i=0;i<buf1.length;i++)
			if ((buf2[i]!=buf1[i])&&(buf2[i]!=-1))
				return false;
		return true;
	}
	
	private boolean checkSubSeq(ArrayList<int[]> new_buff,int[] buf2) {
		for (int[] buf1 : new_buff) {
			if (checkSubSeq(buf1,buf2))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns true when buffer bi lies inside some other buffer of the list; the caller uses it to
	 * keep only maximal readings.
	 */
	private boolean checkSubSeq(ArrayList<int[]> new_buff,int bi) {
		for (int i=0;i<new_buff.size();i++) {
			if (i!=bi)
			if (checkSubSeq(new_buff.get(i),new_buff.get(bi)))
				return true;
		}
		return false;
	}
	
	/*
	 * 将Chunkingset的列表根据实体之间的重合状况拆成多个不可重合的组合
	 */
	protected List<Chunking> parseChunk(Chunking ch) {
		char[] csa = Strings.toCharArray(ch.charSequence());
		ch.charSequence();
		int len = ch.charSequence().length();
		// Each buffer is one reading, and the search starts from a single empty reading of all -1.
		ArrayList<int[]> buff = new ArrayList<int[]>();
		int[] buf0 = new int[len];
		
		for (int i=0;i<len;i++)
			buf0[i]=-1;
		buff.add(buf0);
		
		List<Chunk> nc = new ArrayList<Chunk>();
		List<Chunk> wc = new ArrayList<Chunk>();
		List<Integer> nf = new ArrayList<Integer>();
		
		// Word chunks are set aside; every other chunk gets an index into cc and, at the same
		// index, a kw flag in nf.
		for (Chunk c0 : ch.chunkSet()) {
			if (c0.type().equals("word"))
				wc.add(c0);
			else {
				nc.add(c0);
				if (c0.type().equals("kw"))
					nf.add(1);
				else
					nf.add(0);
			}
		}	
		Chunk[] cc = new Chunk[nc.size()];
		nc.toArray(cc);
		
		NEIdx_flag = new Integer[nf.size()];
		nf.toArray(NEIdx_flag);
		
		for (int idx=0;idx<cc.length;idx++) {
			Chunk c = cc[idx];
			ArrayList<int[]> new_buff = new ArrayList<int[]>();

			for (int i1=0;i1<buff.size();i1++) {
				int[] buf1 = buff.get(i1);
				boolean b_overlap = false;
				List<Integer> ov_idxs= new ArrayList<Integer>();
				for (int i=c.start();i<c.end();i++) {
					if (buf1[i]!=-1) {
						b_overlap = true;
						ov_idxs.add(buf1[i]);
					}					
				}
				// The buffer is changed in place here, because the old list is discarded once this
				// chunk has been placed in every reading.
				if (!b_overlap) {//此chunk和当前buff中的chunk都不重合 直接加入 新buff
					for (int i=c.start();i<c.end();i++) {
						buf1[i] = idx;
					}					
					new_buff.add(buf1);
				} else {// 此chunk与当前某个buff中的chunk有重合 
					// On overlap the reading forks: one copy stays without the new chunk, and in
					// the other every chunk the new one touches is removed whole and the new chunk
					// is written in. For example, with A=[0,3) as index 0 and B=[2,5) as index 1
					// over six characters, A gives [0,0,0,-1,-1,-1]; B overlaps at position 2, so
					// that buffer is kept and [-1,-1,1,1,1,-1] is added.
					int[] buf11 = clonebuf(buf1);//复制当前buff，不含当前的chunk
					int[] buf12 = clonebuf_except(buf1, ov_idxs);
					for (int i=c.start();i<c.end();i++) {
						buf12[i] = idx;
					}
					
					new_buff.add(buf11);
					
					/* buf12不是new_buff中已有组合的子集时才加入*/
					if (!checkSubSeq(new_buff,buf12))
						new_buff.add(buf12);					
				}
			}
			
			// Keeps only the buffers not contained in another, then sorts them so that readings
			// whose entities start earlier, with kw chunks preferred, come first.
			buff = new ArrayList<int[]>();
			for (int i0=0;i0<new_buff.size();i0++) {
				if (!checkSubSeq(new_buff,i0))
					buff.add(new_buff.get(i0));
			}
			
			Collections.sort(buff,new c_Sort_ChunkingBuf());
		}
		
		List<Chunking> outlist = new ArrayList<Chunking>();
		for (int[] buf : buff) {
			List<Chunk> outchunk = new ArrayList<Chunk>();
			// Word chunks that no entity of this reading touches are kept whole.
			for (Chunk w : wc ) {
				boolean b_overlap = false;
				for (int i=w.start();i<w.end();i++) 
					if (buf[i]>=0) {
						b_overlap =true;
						break;
					}
				if (!b_overlap)
					outchunk.add(w);
				else {// 与实体重合的词拆成未被覆盖的单字
					for (int i=w.start();i<w.end();i++) 
						if (buf[i]<0) {
							Chunk new_w = ChunkFactory.createChunk(i, i+1, "word", 1.0);
							outchunk.add(new_w);
						}
				}
			}
			// Each entity index occupies one contiguous run of the buffer, so skipping to the end
			// of the run adds each entity chunk exactly once.
			int i=0;
			while (i<len) { 
				int idx = buf[i];
				if (idx>=0) {
					Chunk c = cc[idx];
					outchunk.add(c);
					while ((i<len)&&(buf[i]==idx))
						i++;
				} else 
					i++;
			}
			
			Collections.sort(outchunk,new c_Sort_Chunk());
			
			ChunkingImpl coutchunk = new ChunkingImpl(csa,0,len);
			for (Chunk c : outchunk)
				coutchunk.add(c);

			outlist.add(coutchunk);
		}
		// When at least one entity exists, a words-only reading is appended last. With none, buff
		// still holds only the empty buffer, so the result is a single words-only chunking.
		if (cc.length>0){
			ChunkingImpl coutchunk = new ChunkingImpl(csa,0,len);
			for (Chunk c : wc)
				coutchunk.add(c);	
			outlist.add(coutchunk);		
			return outlist;		
		} else
			return outlist;
	}
	
    public void displayChunks(Chunking chunking) {       
        CharSequence cs = chunking.charSequence();
        Set<Chunk> chunkSet = chunking.chunkSet();
        for (Chunk chunk : chunkSet) {
            int start = chunk.start();
            int end = chunk.end();
            CharSequence str =  cs.subSequence(start,end);
            double score = chunk.score();
            String type = chunk.type();
            System.out.printf("%15s  %15s   %8.1f\n",str,type,score);
        }         
    }

    /**
     * Prints one reading on a single line, word chunks bare and the others as text/type, separated
     * by two spaces.
     */
    public void displayChunks_line(Chunking chunking) {       
        CharSequence cs = chunking.charSequence();
        Set<Chunk> chunkSet = chunking.chunkSet();
        for (Chunk chunk : chunkSet) {
            int start = chunk.start();
            int end = chunk.end();
            CharSequence str =  cs.subSequence(start,end);
            String type = chunk.type();
            if (type.equals("word"))
            	type = "";
            else
            	type = "/"+type;
            System.out.printf("%s%s  ",str,type);
        } 
        System.out.println();
    }
    
    /**
     * Runs the dictionary and time/date chunkers on a sample sentence and prints each reading that
     * doChunk returns.
     */
    public static void main(String[] args){
    	  DictionaryBasedTagger dictTagger = new DictionaryBasedTagger();

          TimeDateChunker tdChunker = new TimeDateChunker();
          
          CompositeChunker chunker = new CompositeChunker();
    	
  		String text = "给王小明发个信息告诉他中午有事";
		List<Chunking> chunkings = new ArrayList<Chunking>();
		Chunking dictChunking = dictTagger.chunk(text);
		Chunking timeDateChunking = tdChunker.chunk(text);
		
		chunkings.add(dictChunking);
		chunkings.add(timeDateChunking);
		List<Chunking> lc = chunker.doChunk(chunkings,text);
		for (Chunking ck : lc) {
			chunker.displayChunks_line(ck);
		}
		
    }
    
    /**
     * parseChunk assigns entity indexes in the merged chunking's sorted order, and the buffer
     * comparator's last tie-break relies on that order.
     */
    public List<Chunking> doChunk(List<Chunking> inputChunkings,String actionText) {
    	return  parseChunk(chunk(inputChunkings,actionText));
    }
    
	/**
	 * Orders chunks by start. At an equal start a "kw" chunk goes first, then the longer chunk,
	 * then "app" goes before the others and "word" after them.
	 */
	class c_Sort_Chunk implements Comparator<Chunk>{
		public int compare(Chunk o1, Chunk o2) {
			int a = o1.start() - o2.start();
			if (a==0) {
				if (o1.type().equals("kw")&&(!o2.type().equals("kw")))
					a=-1;
				else if (o2.type().equals("kw")&&(!o1.type().equals("kw")))
					a=1;				
				else {
					int b = o2.end()-o1.end();
					if (b!=0)
						a = b;
					else {
						if (o1.type().equals("app")&&(!o2.type().equals("app")))
							a=-1;
						else if (o2.type().equals("app")&&(!o1.type().equals("app")))
							a=1;
						else if (o1.type().equals("word")&&(!o2.type().equals("word")))
							a=1;
						else if (o2.type().equals("word")&&(!o1.type().equals("word")))
							a=-1;
						else a=0;
					}
				}
			}

			return a;
		}		
	}
	
	/**
	 * Decides at the first position where the two readings differ. If only one covers that
	 * position, it goes first unless the other starts a kw chunk inside that same span while the
	 * covering chunk is not kw. If both cover it with different chunks, kw wins, otherwise the
	 * lower index wins. For example, [0,0,-1] sorts before [-1,1,1] when chunk 1 is not kw.
	 */
	class c_Sort_ChunkingBuf implements Comparator<int[]>{
		// chunking o1在前时返回-1
		public int compare(int[] o1, int[] o2) {
			int a=0;
			for (int i=0;i<o1.length;i++) {
				if ((o1[i]==-1) && (o2[i]==-1))
					continue;
				else if ((o1[i]==-1) && (o2[i]>-1)) {
					int j=i+1;
					while ( (j<o1.length) && 
							(o1[j]==-1) &&
							(o2[j]==o2[i]) )
						j++;
					if ((j<o1.length) && 
							(o1[j]>-1) &&
							(o2[j]==o2[i]) &&
							(NEIdx_flag[o1[j]]==1) &&
							(NEIdx_flag[o2[j]]==0) )
						a=-1;
					else
						a=1;
					break;
				} else if ((o1[i]>-1) && (o2[i]==-1)){
					int j = i+1;
					while ( (j<o1.length) && 
							(o2[j]==-1) &&
							(o1[j]==o1[i]) )
						j++;
					if (j>=o1.length) {
						a=-1;
						break;
					} else if ((o2[j]>-1) && (o1[j]==o1[i])){
						if (NEIdx_flag[o2[j]]==1 && NEIdx_flag[o1[j]]==0)
							a =1;
						else a=-1;
						break;
					}
					else {
						a=-1;
						break;
					}					
				} else if (o1[i] != o2[i]) {
					if ((NEIdx_flag[o1[i]]==1)&&(NEIdx_flag[o2[i]]==0))
						a = -1;
					else if ((NEIdx_flag[o2[i]]==1)&&(NEIdx_flag[o1[i]]==0))
						a = 1;
					else a = o1[i]-o2[i];//按chunk序号排序
					
					break;
				}
			}
			return a;
		}		
	}
}
